/*
 * Adds to Base's fields a nested contenet holder. Its list, read through getContenet().getList(),
 * stays null when nothing fills it.
 */
package com.quavanor.com.Constants;

import com.quavanor.com.entity.Base;

import java.util.List;

/**
 * Reply carrying moments of the square under contenet.list.
 */
public class SquareWithoutLogin extends Base {
    private Contenet contenet;

    public Contenet getContenet() {
        return contenet;
    }

    public static class Contenet {
        private List<SquareItem> list;

        public List<SquareItem> getList() {
            return list;
        }
    }
}

// Stand-in for the RongCloud IM kit's conversation list (io.rong.imkit), which can't be had here: the private chats opened so far.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;

/**
 * Lists the private chats opened so far, whereas in RongCloud's kit this fragment shows the
 * messages of one conversation.
 */
public class ConversationFragment extends Fragment {
    private final List<String> targetIds = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String targetId = targetIds.get(position);
            RongIM.getInstance().startPrivateChat(getActivity(), targetId, ConversationActivity.conversations.get(targetId));
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        targetIds.clear();
        targetIds.addAll(ConversationActivity.conversations.keySet());
        adapter.clear();
        adapter.addAll(ConversationActivity.conversations.values());
    }
}

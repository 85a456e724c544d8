package com.quavanor.com.Activity;

/**
 * 注册第三步:完善个人信息(昵称、宿舍、头像、标签、邀请码),与编辑个人资料是同一个页面
 */
public class Register3Activity extends EditePersonalInformationActivity {
}

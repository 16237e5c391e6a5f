package com.selvedor.kanqiula.push;

import com.google.gson.reflect.TypeToken;
import com.selvedor.kanqiula.response.IsNewSetResponse;

import java.util.List;

/** 聊天室新消息标记列表(is_new_flag)的类型 */
class GroupChatListType extends TypeToken<List<IsNewSetResponse>> {
	GroupChatListType(Pushservice service) {
	}
}

package com.selvedor.kanqiula.push;

import com.google.gson.reflect.TypeToken;
import com.selvedor.kanqiula.response.IsNewSetResponse;

import java.util.List;

/** is_newest_message答复中data列表的类型 */
class NewestMessageListType extends TypeToken<List<IsNewSetResponse>> {
	NewestMessageListType(Pushservice service) {
	}
}

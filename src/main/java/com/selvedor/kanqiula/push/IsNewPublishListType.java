package com.selvedor.kanqiula.push;

import com.google.gson.reflect.TypeToken;
import com.selvedor.kanqiula.response.IsNewSetResponse;

import java.util.List;

/** 已读记录列表(is_new)的类型 */
class IsNewPublishListType extends TypeToken<List<IsNewSetResponse>> {
	IsNewPublishListType(Pushservice service) {
	}
}

package com.selvedor.kanqiula.chat.face;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情：发给服务器的代码（如"[微笑]"）与assets/face/png中的图片文件名
 */
public class AFace {

	public static final Map<String, String> faceMap = new LinkedHashMap<String, String>();

	static {
		faceMap.put("[微笑]", "f_static_000.png");
		faceMap.put("[大笑]", "f_static_001.png");
		faceMap.put("[偷笑]", "f_static_002.png");
		faceMap.put("[害羞]", "f_static_003.png");
		faceMap.put("[哭]", "f_static_004.png");
		faceMap.put("[生气]", "f_static_005.png");
		faceMap.put("[惊讶]", "f_static_006.png");
		faceMap.put("[晕]", "f_static_007.png");
		faceMap.put("[酷]", "f_static_008.png");
		faceMap.put("[得意]", "f_static_009.png");
		faceMap.put("[鼓掌]", "f_static_010.png");
		faceMap.put("[赞]", "f_static_011.png");
		faceMap.put("[握手]", "f_static_012.png");
		faceMap.put("[加油]", "f_static_013.png");
		faceMap.put("[胜利]", "f_static_014.png");
		faceMap.put("[足球]", "f_static_015.png");
		faceMap.put("[奖杯]", "f_static_016.png");
		faceMap.put("[红牌]", "f_static_017.png");
		faceMap.put("[黄牌]", "f_static_018.png");
		faceMap.put("[哨子]", "f_static_019.png");
	}
}

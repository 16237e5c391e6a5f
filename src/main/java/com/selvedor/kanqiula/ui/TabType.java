/*
 * Names the five match-detail tabs a TabItem can hold.
 */
package com.selvedor.kanqiula.ui;

/**
 * 比赛详情的标签页类型：数据、分析、竞猜、赛况、资讯
 */
public enum TabType {
	DataMenu, AnalysisMenu, QuizMenu, SquadMenu, InformationMenu
}

package com.selvedor.kanqiula;

public final class R {
	public static final class id {
		public static final int left_menu_title = 2131362773;
		public static final int left_menu_listview = 2131362774;
		public static final int left_menu_sub_layout = 2131362775;
		public static final int left_menu_sub_title = 2131362776;
		public static final int left_menu_sub_listview = 2131362777;
		public static final int left_menu_item_linearlayour_title = 2131362778;
		public static final int left_menu_item_address = 2131362779;
		public static final int left_menu_item_line = 2131362780;
		public static final int left_menu_item_linearlayour_sub = 2131362781;
		public static final int left_menu_item_img = 2131362782;
		public static final int left_menu_item_name = 2131362783;
		public static final int left_menu_sub_item_layout = 2131362784;
		public static final int left_menu_sub_item_name = 2131362785;
		public static final int left_menu_sub_item_date = 2131362786;
		public static final int right_menu_btn_scoreboard = 2131362816;
		public static final int right_menu_btn_scorerboard = 2131362817;
		public static final int right_menu_scoreboard_title_scrollView = 2131362819;
		public static final int right_menu_scoreboard_txt_nodata = 2131362820;
		public static final int right_menu_scoreboard_listview = 2131362821;
		public static final int right_menu_scorerboard_txt_nodata = 2131362823;
		public static final int right_menu_scorerboard_listview = 2131362824;
		public static final int right_menu_item_layout_league = 2131362825;
		public static final int right_menu_item_league = 2131362826;
		public static final int right_menu_item_championNumber = 2131362827;
		public static final int right_menu_item_championFace = 2131362828;
		public static final int right_menu_item_championName = 2131362829;
		public static final int right_menu_item_scrollview = 2131362830;
		public static final int right_menu_item_jifen = 2131362831;
		public static final int right_menu_item_wansai = 2131362832;
		public static final int right_menu_item_jinshi = 2131362833;
		public static final int right_menu_item_jing = 2131362834;
		public static final int right_menu_item_sheng = 2131362835;
		public static final int right_menu_item_ping = 2131362836;
		public static final int right_menu_item_fu = 2131362837;
		public static final int right_menu_item_line = 2131362838;
		public static final int right_menu_scorerboard_item_number = 2131362839;
		public static final int right_menu_scorerboard_item_name = 2131362840;
		public static final int right_menu_scorerboard_item_img = 2131362841;
		public static final int right_menu_scorerboard_item_team = 2131362842;
		public static final int right_menu_scorerboard_item_goal = 2131362843;
		public static final int selection_btn_selection = 2131362844;
		public static final int selection_btn_news = 2131362845;
		public static final int selection_btn_video = 2131362846;
		
		public static final int selecitonBtn = 2131362398;
		
		public static final int selected_view = 2131361792;
		public static final int selectionLayout = 2131362397;
		public static final int selectionTxt = 2131362399;
		
		public static final int liveteam_layout_pptv = 2131362380;
		public static final int liveteam_txt_pptv = 2131362382;
		public static final int liveteam_layout_qq = 2131362383;
		public static final int liveteam_txt_qq = 2131362385;
		public static final int liveteam_layout_sina = 2131362386;
		public static final int liveteam_txt_sina = 2131362388;
		public static final int liveteam_layout_letv = 2131362389;
		public static final int liveteam_txt_letv = 2131362391;
		public static final int liveteam_layout_other = 2131362392;
		public static final int liveteam_txt_other = 2131362394;
		
		public static final int left = 2131361793;
		public static final int right = 2131361794;
		public static final int margin = 2131361796;
		
		public static final int selection_detail_main = 2131362509;
		public static final int selection_detail_btn_return = 2131362510;
		public static final int selection_detail_img_return = 2131362511;
		public static final int selection_detail_btn_share = 2131362512;
		public static final int selection_detail_btn_share_to_publish = 2131362513;
		public static final int selection_detail_btn_addcheck = 2131362514;;
		public static final int selection_detail_btn_live = 2131362515;
		public static final int selection_detail_btn_refresh = 2131362516;
		public static final int selection_detail_btn_support_a = 2131362518;
		public static final int selection_detail_txt_Score = 2131362520;
		public static final int selection_detail_btn_imgA = 2131362519;
		public static final int selection_detail_btn_imgB = 2131362521;
		public static final int selection_detail_btn_support_b = 2131362522;
		public static final int selection_detail_txt_situation = 2131362523;
		public static final int selection_detail_txt_teamA = 2131362524;
		public static final int selection_detail_txt_teamB = 2131362525;
		public static final int sele_line_one = 2131362517;
		public static final int sele_line_two = 2131362526;
		public static final int selection_detail_btn_line = 2131362527;
		public static final int selection_detail_btn_comment = 2131362528;
		public static final int selection_detail_layout_statistics = 2131362529;
		public static final int selection_detail_txt_statistics = 2131362530;
		public static final int selection_detail_img_statistics = 2131362531;
		public static final int selection_detail_btn_state = 2131362532;
		public static final int selection_detail_layout_shade = 2131362533;
		public static final int selection_detail_layout_detail = 2131362534;
		
		public static final int live_header = 2131362535;
		
		public static final int selection_detail_live_item_minute_layout  = 2131362536;
		public static final int selection_detail_live_item_verticalLineone = 2131362537;
		public static final int selection_detail_live_item_minute = 2131362538;
		public static final int selection_detail_live_item_verticalLinetwo = 2131362539;
		public static final int selection_detail_live_item_left_layout = 2131362540;
		public static final int selection_detail_live_item_left_scoreA = 2131362541;
		public static final int selection_detail_live_item_left_nameA = 2131362542;
		public static final int selection_detail_live_item_left_imgA = 2131362543;
		public static final int selection_detail_live_item_left_layoutB = 2131362544;
		public static final int selection_detail_live_item_left_scoreB = 2131362545;
		public static final int selection_detail_live_item_left_nameB = 2131362546;
		public static final int selection_detail_live_item_left_imgB = 2131362547;
		public static final int selection_detail_live_item_right_layout = 2131362548;
		public static final int selection_detail_live_item_right_imgA = 2131362549;
		public static final int selection_detail_live_item_right_nameA = 2131362550;
		public static final int selection_detail_live_item_right_scoreA = 2131362551;
		public static final int selection_detail_live_item_right_layoutB = 2131362552;
		public static final int selection_detail_live_item_right_imgB = 2131362553;
		public static final int selection_detail_live_item_right_nameB = 2131362554;
		public static final int selection_detail_live_item_right_scoreB = 2131362555;
		
		
		public static final int postdetail_listview_postdetialcomment = 2131362458;
		
		public static final int runningevent_btn_return = 2131362506;
		public static final int runningevent_btn_refresh = 2131362507;
		public static final int running_listview = 2131362508;
		
		public static final int post_getpicture_layout_title = 2131362446;
		public static final int post_getpicture_btn_sure = 2131362447;
		public static final int post_getpicture_btn_cancle = 2131362448;
		public static final int post_getpicture_img_picture = 2131362449;
		public static final int postcomment_layout_title = 2131362450;
		public static final int postcomment_btn_return = 2131362451;
		public static final int postcomment_btn_complete = 2131362452;
		public static final int postcomment_edit_comment = 2131362453;
		public static final int postdetail_btn_return = 2131362454;
		public static final int postdetail_btn_collect = 2131362455;
		public static final int postdetail_img_collected = 2131362456;
		public static final int postdetail_btn_comment = 2131362457;
		
		public static final int postdetailcomment_listview_item_layout = 2131362460;
		public static final int postdetailcomment_listview_item_txt_userName = 2131362461;
		public static final int postdetailcomment_listview_item_layout_count = 2131362462;
		public static final int postdetailcomment_listview_item_txt_count = 2131362463;
		public static final int postdetailcomment_listview_item_txt_createdAt = 2131362464;
		public static final int postdetailcomment_listview_item_txt_commentcontent = 2131362465;
		public static final int postdetailcomment_listview_item_btn_face = 2131362459;
		public static final int postdetailcomment_listview_item_btn_comment = 2131362466;
		
		public static final int postpicture_layout = 2131362467;
		public static final int postpicture_layout_title = 2131362468;
		public static final int postpicture_btn_return = 2131362469;
		public static final int postpicture_img_picture = 2131362470;
		
		public static final int pushdata_btn_return = 2131362471;
		public static final int pushdata_webview_content = 2131362472;
		
		public static final int otheruser_title_btn_return = 2131362442;
		public static final int otheruser_title_txt_name = 2131362443;
		public static final int otheruser_btn_refresh = 2131362444;
		public static final int otheruser_listview = 2131362445;
		
		public static final int news_detail_main = 2131362414;
		public static final int newsdetail_videoplayer_webview = 2131362415;
		public static final int news_detail_btn_return = 2131362417;
		public static final int news_detail_btn_share = 2131362418;
		public static final int news_detail_layout_title = 2131362419;
		public static final int news_detail_txt_title = 2131362420;
		public static final int news_detail_txt_date = 2131362421;
		public static final int news_detail_btn_comment = 2131362422;
		public static final int news_detail_btn_content = 2131362423;
		public static final int line = 2131362424;
		public static final int line_bottom = 2131362686;
		public static final int line_one = 2131362215;
		public static final int line_two = 2131362223;
		public static final int line_up = 2131362682;
		public static final int news_detail_bouncyScrollViewTwo = 2131362426;
		public static final int news_detail_webview_content = 2131362427;
		public static final int news_detail_listview_comment = 2131362428;
		public static final int news_detail_layout_shade = 2131362429;
		public static final int news_detail_layout_comment = 2131362430;
		public static final int news_detail_eidt_comment = 2131362431;
		public static final int news_detail_btn_send = 2131362432;
		public static final int news_detail_layout_comment_sharetopublish = 2131362433;	
		public static final int news_detail_checkbox_sharetopublish = 2131362434;//新闻分享checkbox
		public static final int news_detail_txt_comment_share = 2131362435;//展示新闻分享是否选定
		public static final int news_detail_txt_comment_Numbercount = 2131362436;//评论数
		public static final int news_detail_listview_item_face = 2131362437;
		public static final int news_detail_listview_item_layout = 2131362438;
		public static final int news_detail_listview_item_name = 2131362439;
		public static final int news_detail_listview_item_time = 2131362440;
		public static final int news_detail_listview_item_content = 2131362441;
		
		public static final int news_listview_item_abstract = 2131363139;//新闻摘要
		public static final int news_listview_item_comment_count = 2131363140;//评论数
		public static final int news_listview_item_face = 2131363137;//新闻图片
		public static final int news_listview_item_title = 2131363138;
			
		public static final int login_layout_title = 2131362703;
		public static final int login_btn_return = 2131362704;
		public static final int login_btn_login = 2131362705;
		public static final int login_layout_email_password = 2131362706;
		public static final int login_edit_email = 2131362707;
		public static final int login_edit_password = 2131362708;
		public static final int login_btn_forgetPassword = 2131362709;
		public static final int login_btn_register_sina = 2131362710;
		public static final int login_layout_register_new = 2131362711;
		
		public static final int report_layout_title = 2131362488;
		public static final int report_team_btn_return = 2131362489;
		public static final int report_team_btn_complete = 2131362490;
		public static final int report_layout_one = 2131362491;
		public static final int report_img_one = 2131362492;
		public static final int report_layout_two = 2131362493;
		public static final int report_img_two = 2131362494;
		public static final int report_layout_three = 2131362495;
		public static final int report_img_three = 2131362496;
		public static final int report_layout_four = 2131362497;
		public static final int report_img_four = 2131362498;
		public static final int report_layout_five = 2131362499;
		public static final int report_img_five = 2131362500;
		public static final int report_layout_six = 2131362501;
		public static final int report_img_six = 2131362502;
		
		public static final int resetpassword_btn_return = 2131362503;
		public static final int resetpassword_btn_complete = 2131362504;
		public static final int resetpassword_edit_password = 2131362505;

		public static final int main_linearlayout_footer = 2131362396;
		
		public static final int personLayout = 2131362403;
		public static final int personLayout_child = 2131362404;
		public static final int personBtn = 2131362405;
		public static final int personTxt = 2131362406;
		public static final int personImg_notice = 2131362407;
		
		public static final int register_main = 2131362473;
		public static final int register_layout_title = 2131362474;
		public static final int register_btn_return = 2131362475;
		public static final int register_btn_register = 2131362476;
		public static final int register_img_face = 2131362477;
		public static final int register_edit_nickname = 2131362478;
		public static final int register_layout_sex = 2131362479;
		public static final int register_layout_man = 2131362480;
		public static final int register_txt_man = 2131362481;
		public static final int register_layout_woman = 2131362482;
		public static final int register_txt_woman = 2131362483;
		public static final int register_img_cityline = 2131362484;
		public static final int register_btn_choice = 2131362485;
		public static final int register_edit_email = 2131362486;
		public static final int register_edit_password = 2131362487;
		
		public static final int pop_layout_comment = 2131363020;
		public static final int pop_eidt_comment = 2131363021;
		public static final int pop_btn_send = 2131363022;
		public static final int pop_selectionphoto_layout = 2131363023;
		public static final int pop_selectionphoto_txt_title = 2131363024;
		public static final int pop_selectionphoto_btn_pickphoto = 2131363025;
		public static final int pop_selectionphoto_btn_delete = 2131363026;
		public static final int pop_selectionphoto_btn_takephoto = 2131363027;
		public static final int pop_selectionphoto_btn_cancel = 2131363028;
		
		public static final int livescore_footer_imageView_lottery = 2131363018;
		public static final int livescore_footer_btn_guessdetail = 2131363019;
		
		public static final int selection_detail_live_trend_imgZhuSheng = 2131362792;
		public static final int selection_detail_live_trend_imgPing = 2131362795;
		public static final int selection_detail_live_trend_imgKeSheng = 2131362798;
		public static final int selection_detail_live_trend_txtZhuSheng_str = 2131362793;
		public static final int selection_detail_live_trend_txtZhuSheng = 2131362794;
		public static final int selection_detail_live_trend_txtPing_str = 2131362796;
		public static final int selection_detail_live_trend_txtPing = 2131362797;
		public static final int selection_detail_live_trend_txtKeSheng_str = 2131362799;
		public static final int selection_detail_live_trend_txtKeSheng = 2131362800;
		
		public static final int selection_detail_live_trend_btn_guessDetail = 2131362814;
		public static final int selection_detail_live_trend_imageView_lottery = 2131362813;
		public static final int selection_detail_live_trend_btn_guess = 2131362815;
		
		public static final int selection_detail_live_trend_layout = 2131362791;
		public static final int selection_detail_live_trend_layout_ScoreOne = 2131362801;
		public static final int selection_detail_live_trend_txtScoreOne = 2131362802;
		public static final int selection_detail_live_trend_imgScoreOne = 2131362803;
		public static final int selection_detail_live_trend_txtCountOne = 2131362804;
		public static final int selection_detail_live_trend_layout_ScoreTwo = 2131362805;
		public static final int selection_detail_live_trend_txtScoreTwo = 2131362806;
		public static final int selection_detail_live_trend_imgScoreTwo = 2131362807;
		public static final int selection_detail_live_trend_txtCountTwo = 2131362808;
		public static final int selection_detail_live_trend_layout_ScoreThree = 2131362809;
		public static final int selection_detail_live_trend_txtScoreThree = 2131362810;
		public static final int selection_detail_live_trend_imgScoreThree = 2131362811;
		public static final int selection_detail_live_trend_txtCountThree = 2131362812;
		
		public static final int raning_listview = 2131362728;
		public static final int rangking_listview_item_layout = 2131362729;
		public static final int ranking_listview_item_txt_rank = 2131362730;
		public static final int ranking_listview_item_img_face = 2131362731;
		public static final int ranking_listview_item_txt_nickname = 2131362732;
		public static final int ranking_listview_item_txt_rank_change = 2131362733;
		public static final int rangking_listview_item_img_arrowdark = 2131362734;
		public static final int ranking_listview_item_txt_rank_value = 2131362735;
		
		public static final int selection_detail_listview_live = 2131362787;
		public static final int selection_detail_scorllview_live = 2131362788;
		public static final int selection_detail_txt_time = 2131362789;
		public static final int selection_detail_live_ayout = 2131362790;
		
		public static final int pull_to_refresh_head_user_rank = 2131363091;
		
		public static final int selection_listview_item_layout_date = 2131363141;
		
		public static final int seleciton_statistics_listview = 2131362860;//统计信息ListView
		public static final int seleciton_statistics_line = 2131362861;//统计信息ListView 分割线
		public static final int seleciton_statistics_txt_nodata = 2131362858;//无统计数据提示
		
		public static final int seleciton_statistics_layout = 2131362859;
		public static final int seleciton_statistics_layout_home_possession = 2131362866;//主队
		public static final int seleciton_statistics_layout_possession_txt = 2131362862;//控球率
		public static final int seleciton_statistics_layout_away_possession = 2131362867;//客队
		public static final int seleciton_statistics_home_possession = 2131362863;//控球率主队
		public static final int seleciton_statistics_away_possession = 2131362864;//控球率客队
		public static final int seleciton_statistics_layout_possession = 2131362865;//线性布局
		
		public static final int seleciton_statistics_layout_home_shots = 2131362872;//主队
		public static final int seleciton_statistics_layout_shots_txt = 2131362868;//射门
		public static final int seleciton_statistics_layout_away_shots = 2131362873;//客队
		public static final int seleciton_statistics_home_shots = 2131362869;//射门主队
		public static final int seleciton_statistics_away_shots = 2131362870;//射门客队
		public static final int seleciton_statistics_layout_shots = 2131362871;//线性布局
		
		public static final int seleciton_statistics_layout_home_shoton = 2131362878;//主队
		public static final int seleciton_statistics_layout_shoton_txt = 2131362874;//射正
		public static final int seleciton_statistics_layout_away_shoton = 2131362879;//客队
		public static final int seleciton_statistics_home_shoton = 2131362875;//射正主队
		public static final int seleciton_statistics_away_shoton = 2131362876;//射正客队
		public static final int seleciton_statistics_layout_shoton = 2131362877;//线性布局
		
		public static final int seleciton_statistics_layout_home_shotoff = 2131362884;//主队
		public static final int seleciton_statistics_layout_shotoff_txt = 2131362880;//射偏
		public static final int seleciton_statistics_layout_away_shotoff = 2131362885;//客队
		public static final int seleciton_statistics_home_shotoff = 2131362881;//射偏主队
		public static final int seleciton_statistics_away_shotoff = 2131362882;//射偏客队
		public static final int seleciton_statistics_layout_shotoff = 2131362883;//线性布局
		
		public static final int seleciton_statistics_layout_home_blocked_shots = 2131362890;//主队
		public static final int seleciton_statistics_layout_blocked_shots_txt = 2131362886;//被封射门
		public static final int seleciton_statistics_layout_away_blocked_shots = 2131362891;//客队
		public static final int seleciton_statistics_home_blocked_shots = 2131362887;//被封射门主队
		public static final int seleciton_statistics_away_blocked_shots = 2131362888;//被封射门客队
		public static final int seleciton_statistics_layout_blocked_shots = 2131362889;//线性布局
		
		public static final int seleciton_statistics_layout_home_corner = 2131362896;//主队
		public static final int seleciton_statistics_layout_corner_txt = 2131362892;//角球
		public static final int seleciton_statistics_layout_away_corner = 2131362897;//客队
		public static final int seleciton_statistics_home_corner = 2131362893;//角球主队
		public static final int seleciton_statistics_away_corner = 2131362894;//角球客队
		public static final int seleciton_statistics_layout_corner = 2131362895;//线性布局
		
		public static final int seleciton_statistics_layout_home_cross = 2131362902;//主队
		public static final int seleciton_statistics_layout_cross_txt = 2131362898;//传中
		public static final int seleciton_statistics_layout_away_cross = 2131362903;//客队
		public static final int seleciton_statistics_home_cross = 2131362899;//传中主队
		public static final int seleciton_statistics_away_cross = 2131362900;//传中客队
		public static final int seleciton_statistics_layout_cross = 2131362901;//线性布局
		
		public static final int seleciton_statistics_layout_home_goalkick = 2131362908;//主队
		public static final int seleciton_statistics_layout_goalkick_txt = 2131362904;//球门球
		public static final int seleciton_statistics_layout_away_goalkick = 2131362909;//客队
		public static final int seleciton_statistics_home_goalkick = 2131362905;//球门球主队
		public static final int seleciton_statistics_away_goalkick = 2131362906;//球门球客队
		public static final int seleciton_statistics_layout_goalkick = 2131362907;//线性布局
		
		public static final int seleciton_statistics_layout_home_throwin = 2131362914;//主队
		public static final int seleciton_statistics_layout_throwin_txt = 2131362910;//界内球
		public static final int seleciton_statistics_layout_away_throwin = 2131362915;//客队
		public static final int seleciton_statistics_home_throwin = 2131362911;//界内球主队
		public static final int seleciton_statistics_away_throwin = 2131362912;//界内球客队
		public static final int seleciton_statistics_layout_throwin = 2131362913;//线性布局
		
		public static final int seleciton_statistics_layout_home_foulcommit = 2131362920;//主队
		public static final int seleciton_statistics_layout_foulcommit_txt = 2131362916;//犯规
		public static final int seleciton_statistics_layout_away_foulcommit = 2131362921;//客队
		public static final int seleciton_statistics_home_foulcommit = 2131362917;//犯规主队
		public static final int seleciton_statistics_away_foulcommit = 2131362918;//犯规客队
		public static final int seleciton_statistics_layout_foulcommit = 2131362919;//线性布局
		
		public static final int seleciton_statistics_layout_home_offside = 2131362926;//主队
		public static final int seleciton_statistics_layout_offside_txt = 2131362922;//越位
		public static final int seleciton_statistics_layout_away_offside = 2131362927;//客队
		public static final int seleciton_statistics_home_offside = 2131362923;//越位主队
		public static final int seleciton_statistics_away_offside = 2131362924;//越位客队
		public static final int seleciton_statistics_layout_offside = 2131362925;//线性布局
		
		public static final int seleciton_statistics_layout_home_yellow_cards = 2131362932;//主队
		public static final int seleciton_statistics_layout_yellow_cards_txt = 2131362928;//黄牌
		public static final int seleciton_statistics_layout_away_yellow_cards = 2131362933;//客队
		public static final int seleciton_statistics_home_yellow_cards = 2131362929;//黄牌主队
		public static final int seleciton_statistics_away_yellow_cards = 2131362930;//黄牌客队
		public static final int seleciton_statistics_layout_yellow_cards = 2131362931;//线性布局
		
		public static final int seleciton_statistics_layout_home_red_cards = 2131362938;//主队
		public static final int seleciton_statistics_layout_red_cards_txt = 2131362934;//红牌
		public static final int seleciton_statistics_layout_away_red_cards = 2131362939;//客队
		public static final int seleciton_statistics_home_red_cards = 2131362935;//红牌主队
		public static final int seleciton_statistics_away_red_cards = 2131362936;//红牌客队
		public static final int seleciton_statistics_layout_red_cards = 2131362937;//线性布局
		
		public static final int seleciton_statistics_layout_home_counter = 2131362944;//主队
		public static final int seleciton_statistics_layout_counter_txt = 2131362940;//反击
		public static final int seleciton_statistics_layout_away_counter = 2131362945;//客队
		public static final int seleciton_statistics_home_counter = 2131362941;//反击主队
		public static final int seleciton_statistics_away_counter = 2131362942;//反击客队
		public static final int seleciton_statistics_layout_counter = 2131362943;//线性布局

		public static final int seleciton_listview_item_img_status = 2131363143;//赛事情况图片
		public static final int selection_listview_item_date = 2131363142;//日期
		public static final int selection_listview_item_suport = 2131363148;
		public static final int selection_listview_item_suport_img = 2131363149;
		public static final int selection_listview_item_suport_txt = 2131363150;
		public static final int selection_listview_item_name = 2131363151;//姓名
		public static final int selection_listview_item_name_img = 2131363152;//姓名
		public static final int selection_listview_item_name_txt = 2131363153;//姓名
		
		public static final int selection_listview_item_address = 2131363154;//地址
		public static final int selection_listview_item_address_img = 2131363155;//地址
		public static final int selection_listview_item_address_txt = 2131363156;//地址
		
	}
}

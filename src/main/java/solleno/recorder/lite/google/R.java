package solleno.recorder.lite.google;

public final class R {
    public static final class anim {
        public static final int allfadeout=0x7f040000;
        public static final int drop=0x7f040001;
        public static final int fadein_light=0x7f040002;
        public static final int fadein_title=0x7f040003;
        public static final int slidein=0x7f040004;
        public static final int slideout=0x7f040005;
    }
    public static final class array {
        public static final int CompassSize=0x7f050000;
    }
    public static final class attr {
        public static final int adbar=0x7f01001c;
        public static final int animationDuration=0x7f010090;
        public static final int backgroundColor=0x7f010001;
        public static final int closedHandle=0x7f010097;
        public static final int compass=0x7f010018;
        public static final int config_quality_mainlist=0x7f010088;
        public static final int config_quality_returnbutton=0x7f010089;
        public static final int config_resolution_mainlist=0x7f010085;
        public static final int config_resolution_otherslist=0x7f010086;
        public static final int config_resolution_returnbutton=0x7f010087;
        public static final int config_videoformat_main=0x7f01007c;
        public static final int config_videoformat_quality=0x7f010081;
        public static final int config_videoformat_qualityicon=0x7f010082;
        public static final int config_videoformat_qualitytext=0x7f010083;
        public static final int config_videoformat_resolution=0x7f01007e;
        public static final int config_videoformat_resolutionicon=0x7f01007f;
        public static final int config_videoformat_resolutiontext=0x7f010080;
        public static final int config_videoformat_returnbutton=0x7f010084;
        public static final int config_videoformat_storage=0x7f01007d;
        public static final int configbutton=0x7f01000a;
        public static final int configclip_list=0x7f010067;
        public static final int configclip_return=0x7f010068;
        public static final int configemergency_add=0x7f01006d;
        public static final int configemergency_addcontact_done=0x7f010075;
        public static final int configemergency_addcontact_list=0x7f010073;
        public static final int configemergency_addcontact_main=0x7f010072;
        public static final int configemergency_addcontact_return=0x7f010074;
        public static final int configemergency_askdelete_deletefile=0x7f01006f;
        public static final int configemergency_askdelete_no=0x7f010071;
        public static final int configemergency_askdelete_yes=0x7f010070;
        public static final int configemergency_list=0x7f01006c;
        public static final int configemergency_main=0x7f01006b;
        public static final int configemergency_return=0x7f01006e;
        public static final int configemergency_selectnum_list=0x7f010078;
        public static final int configemergency_selectnum_name=0x7f010077;
        public static final int configemergency_selectnum_photo=0x7f010076;
        public static final int configemergency_selectnum_return=0x7f010079;
        public static final int configincomingcall_checkbox=0x7f010058;
        public static final int configincomingcall_no=0x7f01005a;
        public static final int configincomingcall_yes=0x7f010059;
        public static final int configmain_backgroundrec=0x7f010056;
        public static final int configmain_brecanim=0x7f010057;
        public static final int configmain_fullscreen=0x7f010055;
        public static final int configmain_fullscreencontain=0x7f010054;
        public static final int configmain_main=0x7f01004a;
        public static final int configmain_mainlist=0x7f01004b;
        public static final int configmain_recordcompass=0x7f01004d;
        public static final int configmain_recordspeed=0x7f010051;
        public static final int configmain_returnbutton=0x7f01004c;
        public static final int configmain_showcompass=0x7f01004e;
        public static final int configmain_showmap=0x7f010053;
        public static final int configmain_showmapcontain=0x7f010052;
        public static final int configmain_speedmapcontain=0x7f010050;
        public static final int configmain_usegps=0x7f01004f;
        public static final int configpower_list=0x7f010069;
        public static final int configpower_return=0x7f01006a;
        public static final int configstorage_bar=0x7f010062;
        public static final int configstorage_blue=0x7f01005d;
        public static final int configstorage_carused=0x7f01005f;
        public static final int configstorage_free=0x7f010060;
        public static final int configstorage_green=0x7f01005c;
        public static final int configstorage_minus=0x7f010065;
        public static final int configstorage_orange=0x7f01005e;
        public static final int configstorage_othersused=0x7f010061;
        public static final int configstorage_plus=0x7f010063;
        public static final int configstorage_reserved=0x7f010064;
        public static final int configstorage_returnbutton=0x7f010066;
        public static final int configstorage_total=0x7f01005b;
        public static final int configunits_list=0x7f01007a;
        public static final int configunits_return=0x7f01007b;
        public static final int content=0x7f010093;
        public static final int currentampm=0x7f010014;
        public static final int currentdate=0x7f010013;
        public static final int currentspeed=0x7f010016;
        public static final int currenttime=0x7f010015;
        public static final int displayboard=0x7f01000c;
        public static final int emergency_selectnum_list=0x7f010025;
        public static final int emergency_selectnum_name=0x7f010024;
        public static final int emergency_selectnum_photo=0x7f010023;
        public static final int emergency_selectnum_return=0x7f010026;
        public static final int emergencybutton=0x7f01000e;
        public static final int emergencycall_list=0x7f010021;
        public static final int emergencycall_main=0x7f010020;
        public static final int emergencycall_return=0x7f010022;
        public static final int emergencytext=0x7f01000f;
        public static final int gps=0x7f010019;
        public static final int gpsmapview_background=0x7f01008e;
        public static final int gpsmapview_full=0x7f01008d;
        public static final int gpsmapview_main=0x7f01008c;
        public static final int gpsmapview_view=0x7f01008f;
        public static final int handle=0x7f010092;
        public static final int internet=0x7f01001a;
        public static final int leavebutton=0x7f01000b;
        public static final int leavemain_exit=0x7f01008b;
        public static final int leavemain_minimize=0x7f01008a;
        public static final int linearFlying=0x7f010094;
        public static final int mark=0x7f01001e;
        public static final int openedHandle=0x7f010096;
        public static final int outline=0x7f01001b;
        public static final int player_list=0x7f010045;
        public static final int player_listtitle=0x7f010046;
        public static final int player_main=0x7f010041;
        public static final int player_playerbackground=0x7f010043;
        public static final int player_preference=0x7f010048;
        public static final int player_return=0x7f010047;
        public static final int player_viewlayout=0x7f010042;
        public static final int player_youtube_button=0x7f010049;
        public static final int playerview=0x7f010044;
        public static final int playlistdelete_cancel=0x7f01003c;
        public static final int playlistdelete_delete=0x7f01003b;
        public static final int playlistdelete_main=0x7f01003a;
        public static final int playlistedit_cancel=0x7f010034;
        public static final int playlistedit_delete=0x7f010033;
        public static final int playlistedit_main=0x7f01002f;
        public static final int playlistedit_mainbar=0x7f010030;
        public static final int playlistedit_mark=0x7f010031;
        public static final int playlistedit_share=0x7f010032;
        public static final int playlistfile_edit=0x7f01002d;
        public static final int playlistfile_foldername=0x7f01002e;
        public static final int playlistfile_list=0x7f01002b;
        public static final int playlistfile_main=0x7f01002a;
        public static final int playlistfile_return=0x7f01002c;
        public static final int playlistfolder_list=0x7f010028;
        public static final int playlistfolder_main=0x7f010027;
        public static final int playlistfolder_return=0x7f010029;
        public static final int playlistselect_done=0x7f010038;
        public static final int playlistselect_list=0x7f010036;
        public static final int playlistselect_main=0x7f010035;
        public static final int playlistselect_return=0x7f010037;
        public static final int playlistselect_title=0x7f010039;
        public static final int playlistshare_cancel=0x7f010040;
        public static final int playlistshare_email=0x7f01003e;
        public static final int playlistshare_main=0x7f01003d;
        public static final int playlistshare_youtube=0x7f01003f;
        public static final int position=0x7f010091;
        public static final int primaryTextColor=0x7f010006;
        public static final int recordbutton=0x7f010008;
        public static final int recordingpanel=0x7f01001d;
        public static final int recordnstopbutton=0x7f01000d;
        public static final int recordstatusbar=0x7f010011;
        public static final int recordsurface=0x7f010010;
        public static final int recordtime=0x7f010012;
        public static final int refreshInterval=0x7f010004;
        public static final int secondaryTextColor=0x7f010007;
        public static final int silent=0x7f01001f;
        public static final int speedpanel=0x7f010017;
        public static final int testing=0x7f010000;
        public static final int textColor=0x7f010002;
        public static final int watchbutton=0x7f010009;
        public static final int weight=0x7f010095;
        public static final int isGoneWithoutAd=0x7f010005;
        public static final int keywords=0x7f010003;
    }
    public static final class color {
        public static final int transparent=0x7f070000;
    }
    public static final class drawable {
        public static final int add_uploader_widget=0x7f020000;
        public static final int background_anim=0x7f020001;
        public static final int background_rec=0x7f020002;
        public static final int carmain_outline_off=0x7f020003;
        public static final int carmain_outline_on=0x7f020004;
        public static final int checkbox=0x7f020005;
        public static final int compass=0x7f020006;
        public static final int config_clip_background=0x7f020007;
        public static final int config_emergency_add_off=0x7f020008;
        public static final int config_emergency_add_on=0x7f020009;
        public static final int config_emergency_addbutton_background=0x7f02000a;
        public static final int config_resolution_16x9=0x7f02000b;
        public static final int config_resolution_3x2=0x7f02000c;
        public static final int config_resolution_4x3=0x7f02000d;
        public static final int config_resolution_5x3=0x7f02000e;
        public static final int config_resolution_btm_suggestion=0x7f02000f;
        public static final int config_resolution_high_quality=0x7f020010;
        public static final int config_resolution_low_quality=0x7f020011;
        public static final int config_resolution_medium_quality=0x7f020012;
        public static final int config_resolution_top_list=0x7f020013;
        public static final int config_resolution_top_suggestion=0x7f020014;
        public static final int config_units_background=0x7f020015;
        public static final int config_units_kilo_button=0x7f020016;
        public static final int config_units_mile_button=0x7f020017;
        public static final int configmain_clip=0x7f020018;
        public static final int configmain_compass=0x7f020019;
        public static final int configmain_emergency=0x7f02001a;
        public static final int configmain_fullscreen=0x7f02001b;
        public static final int configmain_gps=0x7f02001c;
        public static final int configmain_power=0x7f02001d;
        public static final int configmain_recordspeed=0x7f02001e;
        public static final int configmain_resolution=0x7f02001f;
        public static final int configmain_showcompass=0x7f020020;
        public static final int configmain_showmap=0x7f020021;
        public static final int configmain_storage=0x7f020022;
        public static final int configmain_units=0x7f020023;
        public static final int cover_background=0x7f020024;
        public static final int detecting_gps=0x7f020025;
        public static final int divider=0x7f020026;
        public static final int emergency_people_off=0x7f020027;
        public static final int emergency_people_select=0x7f020028;
        public static final int emergency_people_selectnum=0x7f020029;
        public static final int emergency_people_selectnum_off=0x7f02002a;
        public static final int emergency_people_selectnum_on=0x7f02002b;
        public static final int emergency_selectnum_namebackground=0x7f02002c;
        public static final int emergency_trash=0x7f02002d;
        public static final int fileicon=0x7f02002e;
        public static final int five=0x7f02002f;
        public static final int foldericon=0x7f020030;
        public static final int gotoicon=0x7f020031;
        public static final int gps=0x7f020032;
        public static final int icon=0x7f020033;
        public static final int internet=0x7f020034;
        public static final int into_button=0x7f020035;
        public static final int intro_background=0x7f020036;
        public static final int intro_light=0x7f020037;
        public static final int intro_title=0x7f020038;
        public static final int left_button_background=0x7f020039;
        public static final int left_button_off=0x7f02003a;
        public static final int left_button_on=0x7f02003b;
        public static final int line=0x7f02003c;
        public static final int list_down_button_off_50=0x7f02003d;
        public static final int list_down_button_off_60=0x7f02003e;
        public static final int list_down_button_on_120=0x7f02003f;
        public static final int list_down_button_on_50=0x7f020040;
        public static final int list_down_button_on_60=0x7f020041;
        public static final int list_item_background_btm_120=0x7f020042;
        public static final int list_item_background_btm_50=0x7f020043;
        public static final int list_item_background_btm_60=0x7f020044;
        public static final int list_item_background_btm_62=0x7f020045;
        public static final int list_item_background_mid_46=0x7f020046;
        public static final int list_item_background_mid_55=0x7f020047;
        public static final int list_item_background_mid_58=0x7f020048;
        public static final int list_item_background_top_120=0x7f020049;
        public static final int list_item_background_top_50=0x7f02004a;
        public static final int list_item_background_top_60=0x7f02004b;
        public static final int list_item_background_top_62=0x7f02004c;
        public static final int list_item_bottom_62=0x7f02004d;
        public static final int list_item_middle_58=0x7f02004e;
        public static final int list_item_top_62=0x7f02004f;
        public static final int list_middle_button_off_46=0x7f020050;
        public static final int list_middle_button_off_55=0x7f020051;
        public static final int list_middle_button_on_46=0x7f020052;
        public static final int list_middle_button_on_55=0x7f020053;
        public static final int list_top_button_off_50=0x7f020054;
        public static final int list_top_button_off_60=0x7f020055;
        public static final int list_top_button_on_120=0x7f020056;
        public static final int list_top_button_on_50=0x7f020057;
        public static final int list_top_button_on_60=0x7f020058;
        public static final int mail=0x7f020059;
        public static final int map_background=0x7f02005a;
        public static final int map_position=0x7f02005b;
        public static final int map_small=0x7f02005c;
        public static final int never=0x7f02005d;
        public static final int one=0x7f02005e;
        public static final int one_background_54=0x7f02005f;
        public static final int one_background_60=0x7f020060;
        public static final int one_button_youtube=0x7f020061;
        public static final int one_button_youtube_soon=0x7f020062;
        public static final int one_off_54=0x7f020063;
        public static final int one_off_60=0x7f020064;
        public static final int one_on_54=0x7f020065;
        public static final int one_on_60=0x7f020066;
        public static final int playcontrol_background=0x7f020067;
        public static final int playcontrol_ffwdbutton=0x7f020068;
        public static final int playcontrol_ffwdbutton_off=0x7f020069;
        public static final int playcontrol_ffwdbutton_on=0x7f02006a;
        public static final int playcontrol_nextbutton=0x7f02006b;
        public static final int playcontrol_nextbutton_off=0x7f02006c;
        public static final int playcontrol_nextbutton_on=0x7f02006d;
        public static final int playcontrol_pausebutton=0x7f02006e;
        public static final int playcontrol_pausebutton_off=0x7f02006f;
        public static final int playcontrol_pausebutton_on=0x7f020070;
        public static final int playcontrol_playbutton=0x7f020071;
        public static final int playcontrol_playbutton_off=0x7f020072;
        public static final int playcontrol_playbutton_on=0x7f020073;
        public static final int playcontrol_prevbutton=0x7f020074;
        public static final int playcontrol_prevbutton_off=0x7f020075;
        public static final int playcontrol_prevbutton_on=0x7f020076;
        public static final int playcontrol_rewbutton=0x7f020077;
        public static final int playcontrol_rewbutton_off=0x7f020078;
        public static final int playcontrol_rewbutton_on=0x7f020079;
        public static final int playcontrol_seekbar_background=0x7f02007a;
        public static final int playcontrol_seekbar_style=0x7f02007b;
        public static final int playcontrol_stopbutton=0x7f02007c;
        public static final int playcontrol_stopbutton_off=0x7f02007d;
        public static final int playcontrol_stopbutton_on=0x7f02007e;
        public static final int playcontrol_thumb=0x7f02007f;
        public static final int player_background=0x7f020080;
        public static final int playlist_delete_off=0x7f020081;
        public static final int playlist_delete_on=0x7f020082;
        public static final int playlist_deletebutton_background=0x7f020083;
        public static final int rec_background=0x7f020084;
        public static final int rec_notify=0x7f020085;
        public static final int recorder_config_background=0x7f020086;
        public static final int recorder_config_off=0x7f020087;
        public static final int recorder_config_on=0x7f020088;
        public static final int recorder_displayboard=0x7f020089;
        public static final int recorder_emergency_background=0x7f02008a;
        public static final int recorder_emergency_off=0x7f02008b;
        public static final int recorder_emergency_on=0x7f02008c;
        public static final int recorder_mark_background=0x7f02008d;
        public static final int recorder_mark_off=0x7f02008e;
        public static final int recorder_mark_on=0x7f02008f;
        public static final int recorder_menu_off=0x7f020090;
        public static final int recorder_menu_on=0x7f020091;
        public static final int recorder_player_background=0x7f020092;
        public static final int recorder_player_off=0x7f020093;
        public static final int recorder_player_on=0x7f020094;
        public static final int recorder_record_off=0x7f020095;
        public static final int recorder_record_on=0x7f020096;
        public static final int recorder_speedmeter=0x7f020097;
        public static final int recorder_start_background=0x7f020098;
        public static final int recorder_stop_background=0x7f020099;
        public static final int recorder_stop_off=0x7f02009a;
        public static final int recorder_stop_on=0x7f02009b;
        public static final int recorder_switch_background=0x7f02009c;
        public static final int recorder_switch_off=0x7f02009d;
        public static final int recorder_switch_on=0x7f02009e;
        public static final int recorder_top_background=0x7f02009f;
        public static final int right_button_background=0x7f0200a0;
        public static final int right_button_love_background=0x7f0200a1;
        public static final int right_button_love_off=0x7f0200a2;
        public static final int right_button_love_on=0x7f0200a3;
        public static final int right_button_off=0x7f0200a4;
        public static final int right_button_on=0x7f0200a5;
        public static final int roundcornerlayout=0x7f0200a6;
        public static final int scrollbar_vertical_thumb=0x7f0200a7;
        public static final int select=0x7f0200a8;
        public static final int select_background_background=0x7f0200a9;
        public static final int select_background_name=0x7f0200aa;
        public static final int select_background_people=0x7f0200ab;
        public static final int select_button_cancel_background=0x7f0200ac;
        public static final int select_button_function_background=0x7f0200ad;
        public static final int select_cancel_off=0x7f0200ae;
        public static final int select_fuction_off=0x7f0200af;
        public static final int select_fuction_on=0x7f0200b0;
        public static final int setting_button=0x7f0200b1;
        public static final int starmark=0x7f0200b2;
        public static final int storage_background=0x7f0200b3;
        public static final int storage_blue_icon=0x7f0200b4;
        public static final int storage_color_line_background=0x7f0200b5;
        public static final int storage_green_icon=0x7f0200b6;
        public static final int storage_minus_background=0x7f0200b7;
        public static final int storage_minus_off=0x7f0200b8;
        public static final int storage_minus_on=0x7f0200b9;
        public static final int storage_movable=0x7f0200ba;
        public static final int storage_orange_icon=0x7f0200bb;
        public static final int storage_plus_background=0x7f0200bc;
        public static final int storage_plus_off=0x7f0200bd;
        public static final int storage_plus_on=0x7f0200be;
        public static final int storage_seekbar_style=0x7f0200bf;
        public static final int storage_seperare=0x7f0200c0;
        public static final int switch_background=0x7f0200c1;
        public static final int switch_off=0x7f0200c2;
        public static final int switch_on=0x7f0200c3;
        public static final int ten=0x7f0200c4;
        public static final int three=0x7f0200c5;
        public static final int timer=0x7f0200c6;
        public static final int titlebar_background=0x7f0200c7;
        public static final int top_switcher_collapsed_background=0x7f0200c8;
        public static final int top_switcher_expanded_background=0x7f0200c9;
        public static final int transp=0x7f0200ca;
        public static final int transparent=0x7f0200da;
        public static final int video_playlist_button_backgroun=0x7f0200cb;
        public static final int video_playlist_button_background_off=0x7f0200cc;
        public static final int video_playlist_button_background_on=0x7f0200cd;
        public static final int video_playlist_cancel_backgroun=0x7f0200ce;
        public static final int video_playlist_cancel_background_off=0x7f0200cf;
        public static final int video_playlist_edit_background=0x7f0200d0;
        public static final int video_playlist_icon_mark=0x7f0200d1;
        public static final int video_playlist_icon_share=0x7f0200d2;
        public static final int video_playlist_icon_trash=0x7f0200d3;
        public static final int youtube=0x7f0200d4;
        public static final int youtube_background=0x7f0200d5;
        public static final int youtube_off=0x7f0200d6;
        public static final int youtube_on=0x7f0200d7;
        public static final int youtube_upload_off=0x7f0200d8;
        public static final int youtube_upload_on=0x7f0200d9;
    }
    public static final class id {
        public static final int addbutton=0x7f060012;
        public static final int adjust_bar=0x7f06002f;
        public static final int adview=0x7f0600a2;
        public static final int backgroundanim=0x7f06005b;
        public static final int backgroundanimcontain=0x7f06005f;
        public static final int backgroundrec=0x7f06005a;
        public static final int backgroundreccontain=0x7f06005c;
        public static final int backlayout=0x7f06000c;
        public static final int banim=0x7f060060;
        public static final int bluepart=0x7f06002a;
        public static final int bluesep=0x7f060039;
        public static final int bottom=0x7f060001;
        public static final int brec=0x7f06005e;
        public static final int breccontain=0x7f06005d;
        public static final int cancelbutton=0x7f06007d;
        public static final int canceltext=0x7f06007e;
        public static final int carmain_outline=0x7f0600a1;
        public static final int carused=0x7f06002c;
        public static final int check=0x7f06000f;
        public static final int compass=0x7f06009e;
        public static final int config_quality_mainlist=0x7f060023;
        public static final int config_resolution=0x7f060022;
        public static final int config_resolution_mainlist=0x7f060025;
        public static final int config_resolution_otherslist=0x7f060026;
        public static final int config_show_speed=0x7f060049;
        public static final int config_timer_widget=0x7f06004c;
        public static final int config_videoformat=0x7f06003b;
        public static final int config_view_preference_main=0x7f060045;
        public static final int config_youtube_widget=0x7f060046;
        public static final int configbutton=0x7f0600ac;
        public static final int configclip=0x7f060008;
        public static final int configemergency=0x7f060010;
        public static final int configmain=0x7f06004f;
        public static final int configmain_mainlist=0x7f060050;
        public static final int configpower=0x7f060021;
        public static final int configstorage=0x7f060027;
        public static final int configunits=0x7f06003a;
        public static final int contentlayout=0x7f06006e;
        public static final int controlrelative=0x7f0600a6;
        public static final int currentampm=0x7f06009b;
        public static final int currentdate=0x7f06009a;
        public static final int currentrecordtime=0x7f060099;
        public static final int currentspeed=0x7f06009c;
        public static final int currenttime=0x7f060078;
        public static final int datas=0x7f060066;
        public static final int date=0x7f060089;
        public static final int delete=0x7f06007c;
        public static final int deletefile=0x7f060017;
        public static final int deletetext=0x7f06007f;
        public static final int detecting_gps=0x7f0600a7;
        public static final int displayboard=0x7f060093;
        public static final int donebutton=0x7f060015;
        public static final int duration=0x7f06008a;
        public static final int editbutton=0x7f060084;
        public static final int email=0x7f06008e;
        public static final int emailtext=0x7f060091;
        public static final int emergency_main=0x7f060011;
        public static final int emergencycall=0x7f060095;
        public static final int emergencytext=0x7f060096;
        public static final int ffwd=0x7f060074;
        public static final int fileicon=0x7f060087;
        public static final int filename=0x7f060088;
        public static final int foldericon=0x7f06008b;
        public static final int foldername=0x7f060085;
        public static final int free=0x7f06002d;
        public static final int fscreen=0x7f060064;
        public static final int fullscreen=0x7f060059;
        public static final int fullscreencontain=0x7f060058;
        public static final int gotoicon=0x7f06008c;
        public static final int gps=0x7f06009f;
        public static final int gpsmapview=0x7f060068;
        public static final int greenpart=0x7f060029;
        public static final int greensep=0x7f060038;
        public static final int icon=0x7f06000d;
        public static final int imageView1=0x7f060034;
        public static final int imageView2=0x7f060035;
        public static final int internet=0x7f0600a0;
        public static final int itemCheckBox=0x7f06001e;
        public static final int items=0x7f06006d;
        public static final int left=0x7f060002;
        public static final int lightview=0x7f060006;
        public static final int list=0x7f060009;
        public static final int listbutton=0x7f0600b3;
        public static final int listtitle=0x7f0600b2;
        public static final int main=0x7f060014;
        public static final int mainbackgroundlayout=0x7f060004;
        public static final int mainlayout=0x7f060005;
        public static final int mainres_title=0x7f060024;
        public static final int mainscreen=0x7f06003c;
        public static final int mark=0x7f060080;
        public static final int markbutton=0x7f0600a3;
        public static final int marked=0x7f060086;
        public static final int marktext=0x7f060083;
        public static final int mediacontroller_progress=0x7f06007a;
        public static final int minus=0x7f060032;
        public static final int myMapBack=0x7f060069;
        public static final int myMapFull=0x7f06006a;
        public static final int myMapView1=0x7f06006b;
        public static final int name=0x7f06001c;
        public static final int next=0x7f060076;
        public static final int nobutton=0x7f060019;
        public static final int oncontact=0x7f060013;
        public static final int ondelete=0x7f060016;
        public static final int onslectnum=0x7f060065;
        public static final int orangepart=0x7f06002b;
        public static final int othersused=0x7f06002e;
        public static final int panelContent=0x7f0600aa;
        public static final int panelHandle=0x7f0600a9;
        public static final int pause=0x7f060071;
        public static final int phonenum=0x7f06001d;
        public static final int photo=0x7f06001b;
        public static final int playcontrol=0x7f060070;
        public static final int playcontroller=0x7f06006f;
        public static final int playerbackground=0x7f0600b1;
        public static final int playerview=0x7f0600b0;
        public static final int playmain=0x7f06006c;
        public static final int plus=0x7f060030;
        public static final int preferencebutton=0x7f0600b4;
        public static final int prev=0x7f060075;
        public static final int quality=0x7f060041;
        public static final int qualityicon=0x7f060042;
        public static final int qualitytext=0x7f060043;
        public static final int recordcompass=0x7f060051;
        public static final int recordingPanel=0x7f0600a5;
        public static final int recordnstop=0x7f060094;
        public static final int recordspeed=0x7f060055;
        public static final int recsurface=0x7f0600ad;
        public static final int reserved=0x7f060031;
        public static final int resolution=0x7f06003e;
        public static final int resolutionicon=0x7f06003f;
        public static final int resolutiontext=0x7f060040;
        public static final int returnbutton=0x7f06000a;
        public static final int rew=0x7f060073;
        public static final int right=0x7f060003;
        public static final int seekbar=0x7f060077;
        public static final int selsectdelete=0x7f06001a;
        public static final int setting=0x7f06001f;
        public static final int share=0x7f060081;
        public static final int sharetext=0x7f060082;
        public static final int show_speed=0x7f06004b;
        public static final int show_timer_widget=0x7f06004e;
        public static final int show_youtube_widget=0x7f060048;
        public static final int showcompass=0x7f060052;
        public static final int showmap=0x7f060057;
        public static final int showmapcontain=0x7f060056;
        public static final int smap=0x7f060063;
        public static final int speed=0x7f0600b6;
        public static final int speed_icon=0x7f06004a;
        public static final int speedmapcontain=0x7f060054;
        public static final int speedpanel=0x7f06009d;
        public static final int statics=0x7f060037;
        public static final int statusbar=0x7f060098;
        public static final int stop=0x7f060072;
        public static final int storage=0x7f06003d;
        public static final int storage_place=0x7f060033;
        public static final int storage_place_textView=0x7f060036;
        public static final int storagecontainer=0x7f060044;
        public static final int surface=0x7f060097;
        public static final int switchbutton=0x7f0600a4;
        public static final int text=0x7f06000e;
        public static final int timer_icon=0x7f06004d;
        public static final int title=0x7f06008d;
        public static final int titlebar=0x7f06000b;
        public static final int titleview=0x7f060007;
        public static final int toastsurface=0x7f06007b;
        public static final int top=0x7f060000;
        public static final int topPanel=0x7f0600a8;
        public static final int total=0x7f060028;
        public static final int totaltime=0x7f060079;
        public static final int trash=0x7f060020;
        public static final int type=0x7f060067;
        public static final int ugps=0x7f060062;
        public static final int usegps=0x7f060053;
        public static final int usegpscontain=0x7f060061;
        public static final int video_date=0x7f0600b7;
        public static final int video_timer=0x7f0600b8;
        public static final int videoplayer=0x7f0600ae;
        public static final int videorecorder=0x7f060092;
        public static final int viewlayout=0x7f0600af;
        public static final int watchbutton=0x7f0600ab;
        public static final int yesbutton=0x7f060018;
        public static final int youtube=0x7f06008f;
        public static final int youtube_button=0x7f0600b5;
        public static final int youtube_icon=0x7f060047;
        public static final int youtubetext=0x7f060090;
    }
    public static final class layout {
        public static final int caranime=0x7f030000;
        public static final int config_clip=0x7f030001;
        public static final int config_cliplist_itemform=0x7f030002;
        public static final int config_emergency=0x7f030003;
        public static final int config_emergency_addcontact=0x7f030004;
        public static final int config_emergency_askdelete=0x7f030005;
        public static final int config_emergencyaddcontactlist_itemform=0x7f030006;
        public static final int config_emergencylist_itemform=0x7f030007;
        public static final int config_mainlist_itemform=0x7f030008;
        public static final int config_power=0x7f030009;
        public static final int config_quality=0x7f03000a;
        public static final int config_resolution=0x7f03000b;
        public static final int config_storage=0x7f03000c;
        public static final int config_units=0x7f03000d;
        public static final int config_unitslist_itemform=0x7f03000e;
        public static final int config_videoformat=0x7f03000f;
        public static final int config_view_preference=0x7f030010;
        public static final int configmain=0x7f030011;
        public static final int emergency_people=0x7f030012;
        public static final int emergency_selectnum=0x7f030013;
        public static final int emergency_selectnumlist_itemform=0x7f030014;
        public static final int gpsmapview=0x7f030015;
        public static final int leaveyesno=0x7f030016;
        public static final int main=0x7f030017;
        public static final int media_controller=0x7f030018;
        public static final int service_recorder=0x7f030019;
        public static final int video_playlist_delete=0x7f03001a;
        public static final int video_playlist_edit=0x7f03001b;
        public static final int video_playlist_file=0x7f03001c;
        public static final int video_playlist_file_itemform=0x7f03001d;
        public static final int video_playlist_folder=0x7f03001e;
        public static final int video_playlist_folder_itemform=0x7f03001f;
        public static final int video_playlist_select=0x7f030020;
        public static final int video_playlist_select_itemform=0x7f030021;
        public static final int video_playlist_share=0x7f030022;
        public static final int videorecorder=0x7f030023;
        public static final int videoview=0x7f030024;
    }
    public static final class string {
        public static final int andplay=0x7f08005a;
        public static final int app_name=0x7f080005;
        public static final int askcontactremove=0x7f080042;
        public static final int askdelete=0x7f080040;
        public static final int askleave=0x7f080041;
        public static final int background_record=0x7f080065;
        public static final int background_record_anim=0x7f080066;
        public static final int background_recording=0x7f080062;
        public static final int canceled=0x7f080052;
        public static final int config=0x7f080006;
        public static final int config_clip=0x7f080019;
        public static final int config_clip_title=0x7f08001a;
        public static final int config_clip_unit=0x7f08001b;
        public static final int config_clip_units=0x7f08001c;
        public static final int config_compass_record=0x7f080036;
        public static final int config_compass_show=0x7f080037;
        public static final int config_emergency=0x7f080021;
        public static final int config_emergency_addcontact_return=0x7f080024;
        public static final int config_emergency_addcontact_title=0x7f080023;
        public static final int config_emergency_selectnum_title=0x7f080025;
        public static final int config_emergency_title=0x7f080022;
        public static final int config_fullscreen=0x7f08003c;
        public static final int config_incomingcall=0x7f08000d;
        public static final int config_incomingcall_hint=0x7f08000f;
        public static final int config_incomingcall_remember=0x7f080010;
        public static final int config_incomingcall_title=0x7f08000e;
        public static final int config_only_new_KML=0x7f08006a;
        public static final int config_power=0x7f08001d;
        public static final int config_power_title=0x7f08001e;
        public static final int config_power_unit=0x7f08001f;
        public static final int config_power_units=0x7f080020;
        public static final int config_quality=0x7f080031;
        public static final int config_quality_high=0x7f080033;
        public static final int config_quality_low=0x7f080035;
        public static final int config_quality_main=0x7f080032;
        public static final int config_quality_medium=0x7f080034;
        public static final int config_recordspeed=0x7f080039;
        public static final int config_requirenetwork=0x7f08003b;
        public static final int config_resolution=0x7f08002f;
        public static final int config_resolution_main=0x7f080030;
        public static final int config_show_speed=0x7f080069;
        public static final int config_showmap=0x7f08003a;
        public static final int config_storage=0x7f080014;
        public static final int config_storage_clipused=0x7f080016;
        public static final int config_storage_free=0x7f080017;
        public static final int config_storage_othersused=0x7f080018;
        public static final int config_storage_place_title=0x7f080011;
        public static final int config_storage_title=0x7f080015;
        public static final int config_timer_widget=0x7f08006b;
        public static final int config_units=0x7f080026;
        public static final int config_units_kilometer=0x7f080028;
        public static final int config_units_kmhr=0x7f08002a;
        public static final int config_units_mile=0x7f080029;
        public static final int config_units_milehr=0x7f08002b;
        public static final int config_units_title=0x7f080027;
        public static final int config_usegps=0x7f080038;
        public static final int config_videoformat=0x7f08002c;
        public static final int config_videoformat_hint=0x7f08002e;
        public static final int config_videoformat_storageperhr=0x7f08002d;
        public static final int config_youtube_widget=0x7f080068;
        public static final int configtitle=0x7f08000c;
        public static final int confirm=0x7f080043;
        public static final int default_emergency_groupname=0x7f080047;
        public static final int default_markedrecords=0x7f080055;
        public static final int delete=0x7f08004e;
        public static final int deleteselectedfiles=0x7f080051;
        public static final int done=0x7f080007;
        public static final int ecall=0x7f080057;
        public static final int edit=0x7f08004d;
        public static final int emergency_people_title=0x7f080008;
        public static final int emergency_selectnum_title=0x7f080009;
        public static final int exit=0x7f08003d;
        public static final int extrnal_SD=0x7f080013;
        public static final int get_button=0x7f080003;
        public static final int gotomarket_dialog_body=0x7f080060;
        public static final int gotomarket_dialog_title=0x7f08005f;
        public static final int homepage=0x7f080058;
        public static final int inner_SD=0x7f080012;
        public static final int later_button=0x7f080061;
        public static final int mark=0x7f080050;
        public static final int marked_current_record=0x7f080064;
        public static final int myreturn=0x7f080044;
        public static final int never=0x7f080045;
        public static final int no=0x7f08003f;
        public static final int nocodec_dialog_body=0x7f08005e;
        public static final int nocodec_dialog_title=0x7f08005d;
        public static final int nosdcard_dialog_body=0x7f08005c;
        public static final int nosdcard_dialog_title=0x7f08005b;
        public static final int olddefault_emergency_groupname=0x7f080046;
        public static final int oldrecordpath=0x7f080048;
        public static final int play_perference=0x7f080067;
        public static final int player=0x7f08004b;
        public static final int playlist=0x7f08004c;
        public static final int quit_button=0x7f080004;
        public static final int ready=0x7f08000a;
        public static final int recorder=0x7f08004a;
        public static final int recordpath=0x7f080049;
        public static final int saveattach=0x7f080059;
        public static final int selectclips=0x7f080056;
        public static final int sendbyemail=0x7f080054;
        public static final int share=0x7f08004f;
        public static final int start_background_recording=0x7f080063;
        public static final int unlicensed_dialog_body=0x7f080001;
        public static final int unlicensed_dialog_title=0x7f080000;
        public static final int unlicensed_network=0x7f080002;
        public static final int uploadtoyoutube=0x7f080053;
        public static final int watchtitle=0x7f08000b;
        public static final int yes=0x7f08003e;
    }
    public static final class styleable {
        /** Attributes that can be used with a CompassView. */
        public static final int[] CompassView={
        };
        public static final int[] ConfigClip={
            0x7f010067, 0x7f010068
        };
        public static final int ConfigClip_configclip_list=0;
        public static final int ConfigClip_configclip_return=1;
        public static final int[] ConfigEmergencyAddContact={
            0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075
        };
        public static final int ConfigEmergencyAddContact_configemergency_addcontact_done=3;
        public static final int ConfigEmergencyAddContact_configemergency_addcontact_list=1;
        public static final int ConfigEmergencyAddContact_configemergency_addcontact_main=0;
        public static final int ConfigEmergencyAddContact_configemergency_addcontact_return=2;
        public static final int[] ConfigEmergencyAskDelete={
            0x7f01006f, 0x7f010070, 0x7f010071
        };
        public static final int ConfigEmergencyAskDelete_configemergency_askdelete_deletefile=0;
        public static final int ConfigEmergencyAskDelete_configemergency_askdelete_no=2;
        public static final int ConfigEmergencyAskDelete_configemergency_askdelete_yes=1;
        public static final int[] ConfigEmergencySelectNum={
            0x7f010076, 0x7f010077, 0x7f010078, 0x7f010079
        };
        public static final int ConfigEmergencySelectNum_configemergency_selectnum_list=2;
        public static final int ConfigEmergencySelectNum_configemergency_selectnum_name=1;
        public static final int ConfigEmergencySelectNum_configemergency_selectnum_photo=0;
        public static final int ConfigEmergencySelectNum_configemergency_selectnum_return=3;
        public static final int[] ConfigEmergency={
            0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e
        };
        public static final int ConfigEmergency_configemergency_add=2;
        public static final int ConfigEmergency_configemergency_list=1;
        public static final int ConfigEmergency_configemergency_main=0;
        public static final int ConfigEmergency_configemergency_return=3;
        public static final int[] ConfigIncomingCall={
            0x7f010058, 0x7f010059, 0x7f01005a
        };
        public static final int ConfigIncomingCall_configincomingcall_checkbox=0;
        public static final int ConfigIncomingCall_configincomingcall_no=2;
        public static final int ConfigIncomingCall_configincomingcall_yes=1;
        public static final int[] ConfigMain={
            0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d,
            0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051,
            0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055,
            0x7f010056, 0x7f010057
        };
        public static final int ConfigMain_configmain_backgroundrec=12;
        public static final int ConfigMain_configmain_brecanim=13;
        public static final int ConfigMain_configmain_fullscreen=11;
        public static final int ConfigMain_configmain_fullscreencontain=10;
        public static final int ConfigMain_configmain_main=0;
        public static final int ConfigMain_configmain_mainlist=1;
        public static final int ConfigMain_configmain_recordcompass=3;
        public static final int ConfigMain_configmain_recordspeed=7;
        public static final int ConfigMain_configmain_returnbutton=2;
        public static final int ConfigMain_configmain_showcompass=4;
        public static final int ConfigMain_configmain_showmap=9;
        public static final int ConfigMain_configmain_showmapcontain=8;
        public static final int ConfigMain_configmain_speedmapcontain=6;
        public static final int ConfigMain_configmain_usegps=5;
        public static final int[] ConfigPower={
            0x7f010069, 0x7f01006a
        };
        public static final int ConfigPower_configpower_list=0;
        public static final int ConfigPower_configpower_return=1;
        public static final int[] ConfigQuality={
            0x7f010088, 0x7f010089
        };
        public static final int ConfigQuality_config_quality_mainlist=0;
        public static final int ConfigQuality_config_quality_returnbutton=1;
        public static final int[] ConfigResolution={
            0x7f010085, 0x7f010086, 0x7f010087
        };
        public static final int ConfigResolution_config_resolution_mainlist=0;
        public static final int ConfigResolution_config_resolution_otherslist=1;
        public static final int ConfigResolution_config_resolution_returnbutton=2;
        public static final int[] ConfigStorage={
            0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e,
            0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062,
            0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066
        };
        public static final int ConfigStorage_configstorage_bar=7;
        public static final int ConfigStorage_configstorage_blue=2;
        public static final int ConfigStorage_configstorage_carused=4;
        public static final int ConfigStorage_configstorage_free=5;
        public static final int ConfigStorage_configstorage_green=1;
        public static final int ConfigStorage_configstorage_minus=10;
        public static final int ConfigStorage_configstorage_orange=3;
        public static final int ConfigStorage_configstorage_othersused=6;
        public static final int ConfigStorage_configstorage_plus=8;
        public static final int ConfigStorage_configstorage_reserved=9;
        public static final int ConfigStorage_configstorage_returnbutton=11;
        public static final int ConfigStorage_configstorage_total=0;
        public static final int[] ConfigUnits={
            0x7f01007a, 0x7f01007b
        };
        public static final int ConfigUnits_configunits_list=0;
        public static final int ConfigUnits_configunits_return=1;
        public static final int[] ConfigVideoFormat={
            0x7f01007c, 0x7f01007d, 0x7f01007e, 0x7f01007f,
            0x7f010080, 0x7f010081, 0x7f010082, 0x7f010083,
            0x7f010084
        };
        public static final int ConfigVideoFormat_config_videoformat_main=0;
        public static final int ConfigVideoFormat_config_videoformat_quality=5;
        public static final int ConfigVideoFormat_config_videoformat_qualityicon=6;
        public static final int ConfigVideoFormat_config_videoformat_qualitytext=7;
        public static final int ConfigVideoFormat_config_videoformat_resolution=2;
        public static final int ConfigVideoFormat_config_videoformat_resolutionicon=3;
        public static final int ConfigVideoFormat_config_videoformat_resolutiontext=4;
        public static final int ConfigVideoFormat_config_videoformat_returnbutton=8;
        public static final int ConfigVideoFormat_config_videoformat_storage=1;
        public static final int[] EmergencyCall={
            0x7f010020, 0x7f010021, 0x7f010022
        };
        public static final int EmergencyCall_emergencycall_list=1;
        public static final int EmergencyCall_emergencycall_main=0;
        public static final int EmergencyCall_emergencycall_return=2;
        public static final int[] EmergencySelectNum={
            0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026
        };
        public static final int EmergencySelectNum_emergency_selectnum_list=2;
        public static final int EmergencySelectNum_emergency_selectnum_name=1;
        public static final int EmergencySelectNum_emergency_selectnum_photo=0;
        public static final int EmergencySelectNum_emergency_selectnum_return=3;
        public static final int[] FunctionBar={
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        public static final int FunctionBar_configbutton=2;
        public static final int FunctionBar_leavebutton=3;
        public static final int FunctionBar_recordbutton=0;
        public static final int FunctionBar_watchbutton=1;
        public static final int[] GPSMapView={
            0x7f01008c, 0x7f01008d, 0x7f01008e, 0x7f01008f
        };
        public static final int GPSMapView_gpsmapview_background=2;
        public static final int GPSMapView_gpsmapview_full=1;
        public static final int GPSMapView_gpsmapview_main=0;
        public static final int GPSMapView_gpsmapview_view=3;
        public static final int[] LeaveMain={
            0x7f01008a, 0x7f01008b
        };
        public static final int LeaveMain_leavemain_exit=1;
        public static final int LeaveMain_leavemain_minimize=0;
        /** Attributes that can be used with a Panel.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Panel_animationDuration solleno.recorder.lite.google:animationDuration}</code></td><td></td></tr>
           <tr><td><code>{@link #Panel_closedHandle solleno.recorder.lite.google:closedHandle}</code></td><td></td></tr>
           <tr><td><code>{@link #Panel_content solleno.recorder.lite.google:content}</code></td><td></td></tr>
           <tr><td><code>{@link #Panel_handle solleno.recorder.lite.google:handle}</code></td><td></td></tr>
           <tr><td><code>{@link #Panel_linearFlying solleno.recorder.lite.google:linearFlying}</code></td><td></td></tr>
           <tr><td><code>{@link #Panel_openedHandle solleno.recorder.lite.google:openedHandle}</code></td><td></td></tr>
           <tr><td><code>{@link #Panel_position solleno.recorder.lite.google:position}</code></td><td></td></tr>
           <tr><td><code>{@link #Panel_weight solleno.recorder.lite.google:weight}</code></td><td></td></tr>
           </table>
           @see #Panel_animationDuration
           @see #Panel_closedHandle
           @see #Panel_content
           @see #Panel_handle
           @see #Panel_linearFlying
           @see #Panel_openedHandle
           @see #Panel_position
           @see #Panel_weight
         */
        public static final int[] Panel={
            0x7f010090, 0x7f010091, 0x7f010092, 0x7f010093,
            0x7f010094, 0x7f010095, 0x7f010096, 0x7f010097
        };
        public static final int Panel_animationDuration=0;
        public static final int Panel_closedHandle=7;
        public static final int Panel_content=3;
        public static final int Panel_handle=2;
        public static final int Panel_linearFlying=4;
        public static final int Panel_openedHandle=6;
        public static final int Panel_position=1;
        public static final int Panel_weight=5;
        public static final int[] VideoPlayListDelete={
            0x7f01003a, 0x7f01003b, 0x7f01003c
        };
        public static final int VideoPlayListDelete_playlistdelete_cancel=2;
        public static final int VideoPlayListDelete_playlistdelete_delete=1;
        public static final int VideoPlayListDelete_playlistdelete_main=0;
        public static final int[] VideoPlayListEdit={
            0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032,
            0x7f010033, 0x7f010034
        };
        public static final int VideoPlayListEdit_playlistedit_cancel=5;
        public static final int VideoPlayListEdit_playlistedit_delete=4;
        public static final int VideoPlayListEdit_playlistedit_main=0;
        public static final int VideoPlayListEdit_playlistedit_mainbar=1;
        public static final int VideoPlayListEdit_playlistedit_mark=2;
        public static final int VideoPlayListEdit_playlistedit_share=3;
        public static final int[] VideoPlayListFiles={
            0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
            0x7f01002e
        };
        public static final int VideoPlayListFiles_playlistfile_edit=3;
        public static final int VideoPlayListFiles_playlistfile_foldername=4;
        public static final int VideoPlayListFiles_playlistfile_list=1;
        public static final int VideoPlayListFiles_playlistfile_main=0;
        public static final int VideoPlayListFiles_playlistfile_return=2;
        public static final int[] VideoPlayListFolders={
            0x7f010027, 0x7f010028, 0x7f010029
        };
        public static final int VideoPlayListFolders_playlistfolder_list=1;
        public static final int VideoPlayListFolders_playlistfolder_main=0;
        public static final int VideoPlayListFolders_playlistfolder_return=2;
        public static final int[] VideoPlayListSelect={
            0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
            0x7f010039
        };
        public static final int VideoPlayListSelect_playlistselect_done=3;
        public static final int VideoPlayListSelect_playlistselect_list=1;
        public static final int VideoPlayListSelect_playlistselect_main=0;
        public static final int VideoPlayListSelect_playlistselect_return=2;
        public static final int VideoPlayListSelect_playlistselect_title=4;
        public static final int[] VideoPlayListShare={
            0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040
        };
        public static final int VideoPlayListShare_playlistshare_cancel=3;
        public static final int VideoPlayListShare_playlistshare_email=1;
        public static final int VideoPlayListShare_playlistshare_main=0;
        public static final int VideoPlayListShare_playlistshare_youtube=2;
        public static final int[] VideoPlayer={
            0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044,
            0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048,
            0x7f010049
        };
        public static final int VideoPlayer_player_list=4;
        public static final int VideoPlayer_player_listtitle=5;
        public static final int VideoPlayer_player_main=0;
        public static final int VideoPlayer_player_playerbackground=2;
        public static final int VideoPlayer_player_preference=7;
        public static final int VideoPlayer_player_return=6;
        public static final int VideoPlayer_player_viewlayout=1;
        public static final int VideoPlayer_player_youtube_button=8;
        public static final int VideoPlayer_playerview=3;
        public static final int[] VideoRecorder={
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
            0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
            0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f
        };
        public static final int VideoRecorder_adbar=16;
        public static final int VideoRecorder_compass=12;
        public static final int VideoRecorder_currentampm=8;
        public static final int VideoRecorder_currentdate=7;
        public static final int VideoRecorder_currentspeed=10;
        public static final int VideoRecorder_currenttime=9;
        public static final int VideoRecorder_displayboard=0;
        public static final int VideoRecorder_emergencybutton=2;
        public static final int VideoRecorder_emergencytext=3;
        public static final int VideoRecorder_gps=13;
        public static final int VideoRecorder_internet=14;
        public static final int VideoRecorder_mark=18;
        public static final int VideoRecorder_outline=15;
        public static final int VideoRecorder_recordingpanel=17;
        public static final int VideoRecorder_recordnstopbutton=1;
        public static final int VideoRecorder_recordstatusbar=5;
        public static final int VideoRecorder_recordsurface=4;
        public static final int VideoRecorder_recordtime=6;
        public static final int VideoRecorder_silent=19;
        public static final int VideoRecorder_speedpanel=11;
        /** Attributes that can be used with a com.admob.android.ads.AdView.
           @see #com_admob_android_ads_AdView_backgroundColor
           @see #com_admob_android_ads_AdView_isGoneWithoutAd
           @see #com_admob_android_ads_AdView_keywords
           @see #com_admob_android_ads_AdView_primaryTextColor
           @see #com_admob_android_ads_AdView_refreshInterval
           @see #com_admob_android_ads_AdView_secondaryTextColor
           @see #com_admob_android_ads_AdView_testing
           @see #com_admob_android_ads_AdView_textColor
         */
        public static final int[] com_admob_android_ads_AdView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };
        public static final int com_admob_android_ads_AdView_backgroundColor=1;
        public static final int com_admob_android_ads_AdView_isGoneWithoutAd=5;
        public static final int com_admob_android_ads_AdView_keywords=3;
        public static final int com_admob_android_ads_AdView_primaryTextColor=6;
        public static final int com_admob_android_ads_AdView_refreshInterval=4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor=7;
        public static final int com_admob_android_ads_AdView_testing=0;
        public static final int com_admob_android_ads_AdView_textColor=2;
    }
}

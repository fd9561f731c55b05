package com.galnovex.push;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int gold=0x7f050002;
        public static final int transparent=0x7f050001;
        public static final int white=0x7f050000;
    }
    public static final class drawable {
        public static final int addselector=0x7f020000;
        public static final int answer=0x7f020001;
        public static final int arrow=0x7f020002;
        public static final int arrowhead=0x7f020003;
        public static final int attach_icon_normal=0x7f020004;
        public static final int attach_icon_pressed=0x7f020005;
        public static final int attachfile=0x7f020006;
        public static final int attachselector=0x7f020007;
        public static final int bgk_1=0x7f020008;
        public static final int bgk_2=0x7f020009;
        public static final int brand_setting_icon=0x7f02000a;
        public static final int brand_unsetting_icon=0x7f02000b;
        public static final int btn_add_effect=0x7f02000c;
        public static final int btn_add_normal=0x7f02000d;
        public static final int btn_file_effect=0x7f02000e;
        public static final int btn_file_normal=0x7f02000f;
        public static final int btn_gray_effect=0x7f020010;
        public static final int btn_gray_normal=0x7f020011;
        public static final int btn_setting_selector=0x7f020012;
        public static final int btn_style_nine_normal=0x7f020013;
        public static final int btn_style_nine_pressed=0x7f020014;
        public static final int btnanswerselector=0x7f020015;
        public static final int btnconfirm=0x7f020016;
        public static final int btnconfirmselector=0x7f020017;
        public static final int btnfileselector=0x7f020018;
        public static final int btnselector=0x7f020019;
        public static final int btnsendselector=0x7f02001a;
        public static final int chat_edit_focused=0x7f02001b;
        public static final int chat_edit_normal=0x7f02001c;
        public static final int delete=0x7f02001d;
        public static final int dialogback=0x7f02001e;
        public static final int dialogbackselector1=0x7f02001f;
        public static final int dialogbackselector2=0x7f020020;
        public static final int dialogbg=0x7f020021;
        public static final int head=0x7f020022;
        public static final int ic_launcher=0x7f020023;
        public static final int icon=0x7f020024;
        public static final int later_pressed=0x7f020025;
        public static final int later_unpress=0x7f020026;
        public static final int list_item_effect=0x7f020027;
        public static final int login_bg=0x7f020028;
        public static final int mainlist_item_bg_normal=0x7f020029;
        public static final int mm_edit_normal=0x7f02002a;
        public static final int mmtitle_bg_alpha=0x7f02002b;
        public static final int msgicon=0x7f02002c;
        public static final int notification=0x7f02002d;
        public static final int open_pressed=0x7f02002e;
        public static final int open_unpress=0x7f02002f;
        public static final int popup_inline_error=0x7f020030;
        public static final int sendmsg=0x7f020031;
        public static final int set_readed=0x7f020032;
        public static final int set_unread_icon=0x7f020033;
        public static final int setting_bg_line=0x7f020034;
        public static final int setting_bg_line_selector=0x7f020035;
        public static final int title_back_effect=0x7f020036;
        public static final int title_back_normal=0x7f020037;
        public static final int title_back_selector=0x7f020038;
        public static final int title_bg=0x7f020039;
        public static final int xxx=0x7f02003a;
    }
    public static final class id {
        public static final int about=0x7f080035;
        public static final int addattachfile=0x7f08002f;
        public static final int addreceiver=0x7f08002c;
        public static final int alias=0x7f080007;
        public static final int aliastype=0x7f080025;
        public static final int answer=0x7f080028;
        public static final int arrowhead=0x7f080006;
        public static final int attach=0x7f08000a;
        public static final int attachfile=0x7f080030;
        public static final int attachlist=0x7f080027;
        public static final int attachview=0x7f080026;
        public static final int bind=0x7f080004;
        public static final int bottombar=0x7f08002e;
        public static final int btn_cancelselect=0x7f08000d;
        public static final int btn_selectall=0x7f08000c;
        public static final int checkbox=0x7f08000e;
        public static final int clearlocal=0x7f080034;
        public static final int close=0x7f08001f;
        public static final int confpassword=0x7f080031;
        public static final int contactlist=0x7f08000b;
        public static final int content=0x7f080012;
        public static final int currentversion=0x7f080000;
        public static final int delete=0x7f080015;
        public static final int dialog=0x7f08000f;
        public static final int dock=0x7f080021;
        public static final int file=0x7f080013;
        public static final int filename=0x7f080014;
        public static final int foot_progressBar=0x7f080016;
        public static final int foot_tipsTextView=0x7f080017;
        public static final int head=0x7f080005;
        public static final int head_arrowImageView=0x7f080019;
        public static final int head_contentLayout=0x7f080018;
        public static final int head_lastUpdatedTextView=0x7f08001c;
        public static final int head_progressBar=0x7f08001a;
        public static final int head_tipsTextView=0x7f08001b;
        public static final int imageClick=0x7f080033;
        public static final int left=0x7f080038;
        public static final int mainlist=0x7f080020;
        public static final int message=0x7f080008;
        public static final int newmsg=0x7f080022;
        public static final int newtask=0x7f080011;
        public static final int password=0x7f080002;
        public static final int receivers=0x7f08002d;
        public static final int receiverview=0x7f08002b;
        public static final int register=0x7f080003;
        public static final int reply=0x7f080036;
        public static final int replyMessage=0x7f08001d;
        public static final int replycontent=0x7f080029;
        public static final int right=0x7f08003a;
        public static final int send=0x7f08001e;
        public static final int sendTime=0x7f080009;
        public static final int sended=0x7f080023;
        public static final int setting=0x7f080024;
        public static final int taskCountView=0x7f080010;
        public static final int title=0x7f080039;
        public static final int titlebar=0x7f08002a;
        public static final int titlelayout=0x7f080037;
        public static final int unbind=0x7f080032;
        public static final int user=0x7f080001;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int bind=0x7f030001;
        public static final int chatitem=0x7f030002;
        public static final int contactlist=0x7f030003;
        public static final int contactselectitem=0x7f030004;
        public static final int dialog=0x7f030005;
        public static final int file=0x7f030006;
        public static final int fileitem=0x7f030007;
        public static final int foot=0x7f030008;
        public static final int head=0x7f030009;
        public static final int main=0x7f03000a;
        public static final int mainitem=0x7f03000b;
        public static final int mainlist=0x7f03000c;
        public static final int msgdetail=0x7f03000d;
        public static final int newmessage=0x7f03000e;
        public static final int register=0x7f03000f;
        public static final int sendedmsglist=0x7f030010;
        public static final int sessionlist=0x7f030011;
        public static final int setting=0x7f030012;
        public static final int title=0x7f030013;
    }
    public static final class raw {
        public static final int androidpn=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int appid=0x7f060005;
        public static final int bindsuss=0x7f060003;
        public static final int cancelsuss=0x7f060004;
        public static final int companyid=0x7f060006;
        public static final int companypwd=0x7f060007;
        public static final int hello=0x7f060000;
        public static final int registersuss=0x7f060002;
        public static final int servicename=0x7f060008;
    }
    public static final class style {
        public static final int AboutStyle=0x7f070005;
        public static final int AliasStyle=0x7f070002;
        public static final int BodyStyle=0x7f070003;
        public static final int BtnStyle=0x7f070001;
        public static final int DetailAliasStyle=0x7f070004;
        public static final int TitleStyle=0x7f070000;
    }
}

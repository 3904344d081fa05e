/*
 * Holds two blocks of fixed int view ids and no methods: 76 VIEW_ID_* constants and 133 viewIdN
 * constants. The blocks lie in separate ranges, 0x7F0B0000 to 0x7F0B004B and 0x7F080000 to
 * 0x7F080084, so no value appears in both.
 */
package com.android.rockchip.remotecontrol;

/**
 * Fixed int view ids. Each of the two blocks (VIEW_ID_* and viewIdN) is consecutive but the names are not declared in value order, so
 * refer to them by name, never by position.
 */
public final class ViewIds {

    // Ids for layout widgets
    public static final int VIEW_ID_AJ = 2131427328;

    /**
     * The VIEW_ID_* block is declared in ascending value order, each constant one above the one
     * before it, from VIEW_ID_AJ at 2131427328 to VIEW_ID_S at 2131427403. The letters follow no
     * order, e.g. VIEW_ID_A is 2131427352, the twenty-fifth value.
     */
    public static final int VIEW_ID_AM = 2131427329;

    public static final int VIEW_ID_AL = 2131427330;

    public static final int VIEW_ID_AN = 2131427331;

    public static final int VIEW_ID_AK = 2131427332;

    public static final int VIEW_ID_AI = 2131427333;

    public static final int VIEW_ID_AP = 2131427334;

    public static final int VIEW_ID_AR = 2131427335;

    public static final int VIEW_ID_AQ = 2131427336;

    public static final int VIEW_ID_AO = 2131427337;

    /**
     * VIEW_ID_E to VIEW_ID_J run in letter order, from 2131427338 to 2131427343.
     */
    public static final int VIEW_ID_E = 2131427338;

    public static final int VIEW_ID_F = 2131427339;

    public static final int VIEW_ID_G = 2131427340;

    public static final int VIEW_ID_H = 2131427341;

    public static final int VIEW_ID_I = 2131427342;

    public static final int VIEW_ID_J = 2131427343;

    public static final int VIEW_ID_M = 2131427344;

    public static final int VIEW_ID_O = 2131427345;

    public static final int VIEW_ID_N = 2131427346;

    public static final int VIEW_ID_L = 2131427347;

    public static final int VIEW_ID_K = 2131427348;

    public static final int VIEW_ID_B = 2131427349;

    public static final int VIEW_ID_BG = 2131427350;

    public static final int VIEW_ID_BI = 2131427351;

    public static final int VIEW_ID_A = 2131427352;

    public static final int VIEW_ID_BF = 2131427353;

    public static final int VIEW_ID_AG = 2131427354;

    public static final int VIEW_ID_Q = 2131427355;

    public static final int VIEW_ID_R = 2131427356;

    public static final int VIEW_ID_P = 2131427357;

    public static final int VIEW_ID_T = 2131427358;

    public static final int VIEW_ID_BC = 2131427359;

    public static final int VIEW_ID_BB = 2131427360;

    public static final int VIEW_ID_BE = 2131427361;

    public static final int VIEW_ID_Y = 2131427362;

    public static final int VIEW_ID_BD = 2131427363;

    public static final int VIEW_ID_BA = 2131427364;

    public static final int VIEW_ID_Z = 2131427365;

    public static final int VIEW_ID_W = 2131427366;

    public static final int VIEW_ID_AE = 2131427367;

    public static final int VIEW_ID_AD = 2131427368;

    public static final int VIEW_ID_BP = 2131427369;

    /**
     * VIEW_ID_AA to VIEW_ID_AC also run in letter order, from 2131427370 to 2131427372.
     */
    public static final int VIEW_ID_AA = 2131427370;

    public static final int VIEW_ID_AB = 2131427371;

    public static final int VIEW_ID_AC = 2131427372;

    public static final int VIEW_ID_AZ = 2131427373;

    public static final int VIEW_ID_BO = 2131427374;

    public static final int VIEW_ID_BU = 2131427375;

    public static final int VIEW_ID_BW = 2131427376;

    public static final int VIEW_ID_X = 2131427377;

    public static final int VIEW_ID_BM = 2131427378;

    public static final int VIEW_ID_BN = 2131427379;

    public static final int VIEW_ID_BK = 2131427380;

    public static final int VIEW_ID_BL = 2131427381;

    public static final int VIEW_ID_AH = 2131427382;

    public static final int VIEW_ID_AX = 2131427383;

    public static final int VIEW_ID_AW = 2131427384;

    public static final int VIEW_ID_D = 2131427385;

    public static final int VIEW_ID_BJ = 2131427386;

    public static final int VIEW_ID_BT = 2131427387;

    public static final int VIEW_ID_BS = 2131427388;

    public static final int VIEW_ID_BQ = 2131427389;

    public static final int VIEW_ID_BR = 2131427390;

    public static final int VIEW_ID_V = 2131427391;

    public static final int VIEW_ID_AU = 2131427392;

    public static final int VIEW_ID_AY = 2131427393;

    public static final int VIEW_ID_AS = 2131427394;

    public static final int VIEW_ID_AT = 2131427395;

    public static final int VIEW_ID_AV = 2131427396;

    public static final int VIEW_ID_BH = 2131427397;

    public static final int VIEW_ID_BV = 2131427398;

    public static final int VIEW_ID_C = 2131427399;

    public static final int VIEW_ID_BX = 2131427400;

    public static final int VIEW_ID_AF = 2131427401;

    public static final int VIEW_ID_U = 2131427402;

    /**
     * VIEW_ID_S holds the highest value of its block, 2131427403, which is 0x7F0B004B.
     */
    public static final int VIEW_ID_S = 2131427403;

    /**
     * In the viewIdN block, each name's number equals the value minus 0x7F080000, e.g. viewId47 is
     * 0x7F08002F, and 0x2F is 47. The numbers cover 0 to 132 with none missing, so a constant is
     * found by its number, not by where it is declared.
     */
    public static final int viewId7 = 0x7F080007;
    /**
     * viewId47 to viewId52 sit together, declared as 47, 48, 51, 52, 50, 49.
     */
    public static final int viewId47 = 0x7F08002F;
    public static final int viewId48 = 0x7F080030;
    public static final int viewId51 = 0x7F080033;
    public static final int viewId52 = 0x7F080034;
    public static final int viewId50 = 0x7F080032;
    public static final int viewId49 = 0x7F080031;
    public static final int viewId65 = 0x7F080041;
    public static final int viewId36 = 0x7F080024;
    public static final int viewId38 = 0x7F080026;
    public static final int viewId18 = 0x7F080012;
    public static final int viewId21 = 0x7F080015;
    public static final int viewId15 = 0x7F08000F;
    public static final int viewId68 = 0x7F080044;
    public static final int viewId9 = 0x7F080009;
    public static final int viewId32 = 0x7F080020;
    public static final int viewId126 = 0x7F08007E;
    public static final int viewId120 = 0x7F080078;
    public static final int viewId119 = 0x7F080077;
    public static final int viewId71 = 0x7F080047;
    public static final int viewId17 = 0x7F080011;
    public static final int viewId33 = 0x7F080021;
    public static final int viewId59 = 0x7F08003B;
    public static final int viewId60 = 0x7F08003C;
    public static final int viewId57 = 0x7F080039;
    public static final int viewId58 = 0x7F08003A;
    public static final int viewId16 = 0x7F080010;
    public static final int viewId8 = 0x7F080008;
    public static final int viewId82 = 0x7F080052;
    public static final int viewId35 = 0x7F080023;
    public static final int viewId37 = 0x7F080025;
    /**
     * viewId0 is the lowest value of the block, 0x7F080000.
     */
    public static final int viewId0 = 0x7F080000;
    /**
     * viewId104 to viewId107 are declared as 104, 105, 107, 106.
     */
    public static final int viewId104 = 0x7F080068;
    public static final int viewId105 = 0x7F080069;
    public static final int viewId107 = 0x7F08006B;
    public static final int viewId106 = 0x7F08006A;
    public static final int viewId23 = 0x7F080017;
    public static final int viewId22 = 0x7F080016;
    public static final int viewId11 = 0x7F08000B;
    public static final int viewId25 = 0x7F080019;
    public static final int viewId12 = 0x7F08000C;
    public static final int viewId54 = 0x7F080036;
    public static final int viewId53 = 0x7F080035;
    public static final int viewId46 = 0x7F08002E;
    public static final int viewId78 = 0x7F08004E;
    public static final int viewId39 = 0x7F080027;
    public static final int viewId40 = 0x7F080028;
    public static final int viewId99 = 0x7F080063;
    public static final int viewId84 = 0x7F080054;
    public static final int viewId85 = 0x7F080055;
    public static final int viewId93 = 0x7F08005D;
    public static final int viewId86 = 0x7F080056;
    public static final int viewId88 = 0x7F080058;
    public static final int viewId34 = 0x7F080022;
    public static final int viewId128 = 0x7F080080;
    public static final int viewId129 = 0x7F080081;
    public static final int viewId100 = 0x7F080064;
    public static final int viewId102 = 0x7F080066;
    public static final int viewId44 = 0x7F08002C;
    public static final int viewId20 = 0x7F080014;
    public static final int viewId110 = 0x7F08006E;
    public static final int viewId70 = 0x7F080046;
    public static final int viewId56 = 0x7F080038;
    public static final int viewId24 = 0x7F080018;
    public static final int viewId127 = 0x7F08007F;
    public static final int viewId79 = 0x7F08004F;
    public static final int viewId19 = 0x7F080013;
    public static final int viewId131 = 0x7F080083;
    public static final int viewId55 = 0x7F080037;
    public static final int viewId67 = 0x7F080043;
    /**
     * viewId94 to viewId98 are declared as 96, 98, 94, 95, 97.
     */
    public static final int viewId96 = 0x7F080060;
    public static final int viewId98 = 0x7F080062;
    public static final int viewId94 = 0x7F08005E;
    public static final int viewId95 = 0x7F08005F;
    public static final int viewId97 = 0x7F080061;
    public static final int viewId45 = 0x7F08002D;
    public static final int viewId69 = 0x7F080045;
    public static final int viewId80 = 0x7F080050;
    public static final int viewId101 = 0x7F080065;
    public static final int viewId13 = 0x7F08000D;
    /**
     * viewId111 to viewId113 appear together in ascending order.
     */
    public static final int viewId111 = 0x7F08006F;
    public static final int viewId112 = 0x7F080070;
    public static final int viewId113 = 0x7F080071;
    /**
     * viewId87 to viewId92 appear here as 89, 87, 90, 91, 92.
     */
    public static final int viewId89 = 0x7F080059;
    public static final int viewId87 = 0x7F080057;
    public static final int viewId90 = 0x7F08005A;
    public static final int viewId91 = 0x7F08005B;
    public static final int viewId92 = 0x7F08005C;
    public static final int viewId103 = 0x7F080067;
    public static final int viewId114 = 0x7F080072;
    public static final int viewId64 = 0x7F080040;
    /**
     * viewId132 is the highest value of the block, 0x7F080084.
     */
    public static final int viewId132 = 0x7F080084;
    public static final int viewId10 = 0x7F08000A;
    /**
     * viewId72 to viewId77 sit together in the order 76, 77, 74, 75, 72, 73.
     */
    public static final int viewId76 = 0x7F08004C;
    public static final int viewId77 = 0x7F08004D;
    public static final int viewId74 = 0x7F08004A;
    public static final int viewId75 = 0x7F08004B;
    public static final int viewId72 = 0x7F080048;
    public static final int viewId73 = 0x7F080049;
    public static final int viewId117 = 0x7F080075;
    public static final int viewId130 = 0x7F080082;
    public static final int viewId118 = 0x7F080076;
    public static final int viewId122 = 0x7F08007A;
    public static final int viewId121 = 0x7F080079;
    public static final int viewId116 = 0x7F080074;
    public static final int viewId115 = 0x7F080073;
    public static final int viewId123 = 0x7F08007B;
    public static final int viewId125 = 0x7F08007D;
    public static final int viewId124 = 0x7F08007C;
    public static final int viewId6 = 0x7F080006;
    public static final int viewId41 = 0x7F080029;
    public static final int viewId43 = 0x7F08002B;
    public static final int viewId42 = 0x7F08002A;
    public static final int viewId1 = 0x7F080001;
    public static final int viewId2 = 0x7F080002;
    public static final int viewId83 = 0x7F080053;
    public static final int viewId4 = 0x7F080004;
    public static final int viewId66 = 0x7F080042;
    public static final int viewId3 = 0x7F080003;
    /**
     * viewId26 to viewId31 sit together in the order 30, 28, 27, 29, 26, 31.
     */
    public static final int viewId30 = 0x7F08001E;
    public static final int viewId28 = 0x7F08001C;
    public static final int viewId27 = 0x7F08001B;
    public static final int viewId29 = 0x7F08001D;
    public static final int viewId26 = 0x7F08001A;
    public static final int viewId31 = 0x7F08001F;
    public static final int viewId81 = 0x7F080051;
    public static final int viewId63 = 0x7F08003F;
    public static final int viewId62 = 0x7F08003E;
    public static final int viewId14 = 0x7F08000E;
    public static final int viewId5 = 0x7F080005;
    public static final int viewId108 = 0x7F08006C;
    public static final int viewId61 = 0x7F08003D;
    public static final int viewId109 = 0x7F08006D;
}

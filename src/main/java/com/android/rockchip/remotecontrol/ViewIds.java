package com.android.rockchip.remotecontrol;

/**
 * Fixed int view ids. The values are consecutive but the names are not declared in value order, so
 * refer to them by name, never by position.
 */
public final class ViewIds {

    // Ids for layout widgets
    public static final int VIEW_ID_AJ = 2131427328;

    public static final int VIEW_ID_AM = 2131427329;

    public static final int VIEW_ID_AL = 2131427330;

    public static final int VIEW_ID_AN = 2131427331;

    public static final int VIEW_ID_AK = 2131427332;

    public static final int VIEW_ID_AI = 2131427333;

    public static final int VIEW_ID_AP = 2131427334;

    public static final int VIEW_ID_AR = 2131427335;

    public static final int VIEW_ID_AQ = 2131427336;

    public static final int VIEW_ID_AO = 2131427337;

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

    public static final int VIEW_ID_S = 2131427403;

}

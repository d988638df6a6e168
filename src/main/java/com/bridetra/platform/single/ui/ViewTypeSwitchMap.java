/*
 * Holds a lookup table, filled once when the class is first loaded, that turns a ViewType
 * constant's ordinal into a case number from 1 to 11 for switch statements over view types. Eleven
 * constants get numbers; any other constant maps to 0, the array's default value, so a switch on
 * it matches no numbered case.
 */
package com.bridetra.platform.single.ui;

import com.bridetra.platform.single.viewtype.ViewType;

// Switch table mapping ViewType constants to case indices
class ViewTypeSwitchMap {
    /**
     * The array is sized to ViewType.values().length, so every ordinal has a slot and lookups
     * cannot go out of bounds.
     */
    static final int[] $SwitchMap$com$bridetra$platform$single$enums$ViewType = new int[ViewType.values().length];

    static {
        // Each entry has its own try block, so a NoSuchFieldError for one constant (raised when
        // the loaded ViewType lacks it) leaves the other entries in place.
        try {
            $SwitchMap$com$bridetra$platform$single$enums$ViewType[ViewType.VT_PayVerifyIDView.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bridetra$platform$single$enums$ViewType[ViewType.VT_VerifyView.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bridetra$platform$single$enums$ViewType[ViewType.VT_PayMMGBView.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bridetra$platform$single$enums$ViewType[ViewType.VT_PayMainBaseView.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bridetra$platform$single$enums$ViewType[ViewType.VT_PayMainSMSView.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bridetra$platform$single$enums$ViewType[ViewType.VT_PayMainOtherView.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bridetra$platform$single$enums$ViewType[ViewType.VT_PayMainPrepaidCardView.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bridetra$platform$single$enums$ViewType[ViewType.VT_PayMainGameCardView.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bridetra$platform$single$enums$ViewType[ViewType.VT_PayQuickpayView.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$bridetra$platform$single$enums$ViewType[ViewType.VT_PayQuickpayDefaultView.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            // For example, VT_AccountForgetPwd's slot holds 11 whatever its ordinal is, so a
            // switch on this table reaches case 11 for it.
            $SwitchMap$com$bridetra$platform$single$enums$ViewType[ViewType.VT_AccountForgetPwd.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
    }
}

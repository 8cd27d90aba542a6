package com.sellalin.mylibrary.address.domian;

import java.util.Map;

/**
 * The lists of the four address levels and the name picked at each. Level 1 is a flat list; the
 * lists of levels 2 to 4 are keyed by the name picked one level up.
 */
public class PickerData {

    private String[] firstDatas;
    private Map<String, String[]> secondDatas;
    private Map<String, String[]> thirdDatas;
    private Map<String, String[]> fourthDatas;
    private String firstText;
    private String secondText;
    private String thirdText;
    private String fourthText;
    /**
     * Popup height in px; 0 lets PickerView use half the screen.
     */
    private int height;
    private String pickerTitleName;

    public void setFirstDatas(String[] firstDatas) {
        this.firstDatas = firstDatas;
    }

    public void setSecondDatas(Map<String, String[]> secondDatas) {
        this.secondDatas = secondDatas;
    }

    public void setThirdDatas(Map<String, String[]> thirdDatas) {
        this.thirdDatas = thirdDatas;
    }

    public void setFourthDatas(Map<String, String[]> fourthDatas) {
        this.fourthDatas = fourthDatas;
    }

    public Map<String, String[]> getSecondDatas() {
        return secondDatas;
    }

    public int getHeight() {
        return height;
    }

    public String getPickerTitleName() {
        return pickerTitleName;
    }

    /**
     * The list of a level: level 1 ignores parentName; levels 2 to 4 give null when parentName has
     * no children.
     */
    public String[] getCurrDatas(int level, String parentName) {
        switch (level) {
            case 1:
                return firstDatas;
            case 2:
                return secondDatas.get(parentName);
            case 3:
                return thirdDatas.get(parentName);
            case 4:
                return fourthDatas.get(parentName);
            default:
                return null;
        }
    }

    /**
     * Forgets the names picked at this level and below.
     */
    public void clearSelectText(int level) {
        if (level <= 1) {
            firstText = null;
        }
        if (level <= 2) {
            secondText = null;
        }
        if (level <= 3) {
            thirdText = null;
        }
        fourthText = null;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }

    public void setFourthText(String fourthText) {
        this.fourthText = fourthText;
    }

    /**
     * The picked names joined from level 1 down, e.g. "广东省深圳市南山区".
     */
    public String getSelectText() {
        StringBuilder sb = new StringBuilder();
        for (String text : new String[]{firstText, secondText, thirdText, fourthText}) {
            if (text != null) {
                sb.append(text);
            }
        }
        return sb.toString();
    }
}

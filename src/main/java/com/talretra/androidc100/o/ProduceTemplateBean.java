/*
 * Mutable holder that pairs a feature template with the raw image it came from, its quality score
 * and the index of the chosen finger. Each field keeps its start value (null arrays, -1 numbers)
 * until a constructor or setter replaces it, and arrays are stored and returned as given, not
 * copied.
 */
package com.talretra.androidc100.o;

public class ProduceTemplateBean {
    /**
     * 特征模板值
     */
    private byte[] templateData = null;
    /**
     * 原始图像数据
     */
    private byte[] biometricDataBlock = null;
    /**
     * 质量评分
     */
    private int quality = -1;
    /**
     * 选哪只手指
     * -1 初始值也就是没有选
     */
    private int selected = -1;

    /**
     * Leaves both arrays null and quality and selected at -1.
     */
    public ProduceTemplateBean() {
    }

    /**
     * Leaves selected at -1, so the bean reads as having no finger chosen.
     */
    public ProduceTemplateBean(byte[] templateData, byte[] biometricDataBlock, int quality) {
        this.templateData = templateData;
        this.biometricDataBlock = biometricDataBlock;
        this.quality = quality;
    }

    /**
     * Sets all four fields. Nothing checks selected, so any int, including -1, is accepted.
     */
    public ProduceTemplateBean(byte[] templateData, byte[] biometricDataBlock, int quality, int selected) {
        this.templateData = templateData;
        this.biometricDataBlock = biometricDataBlock;
        this.quality = quality;
        this.selected = selected;
    }

    public byte[] getTemplateData() {
        return templateData;
    }

    public void setTemplateData(byte[] templateData) {
        this.templateData = templateData;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public byte[] getBiometricDataBlock() {
        return biometricDataBlock;
    }

    public void setBiometricDataBlock(byte[] biometricDataBlock) {
        this.biometricDataBlock = biometricDataBlock;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}

/*
 * Contract for a model with a local voice file, a pending translation text and a
 * translation-result callback.
 */
package com.calnonia.core.model;

public interface VoiceTranslatable {
    void dealTranslateResult(boolean isSucceed, String text);
    boolean checkSameModel(VoiceTranslatable model);
    boolean canTranslate();
    String getLocalVoiceFilePath();
    String getTempVoiceTranslateText();
    void setTempVoiceTranslateText(String text);
}

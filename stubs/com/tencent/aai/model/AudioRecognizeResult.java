// Stand-in for Tencent speech recognition (com.tencent.aai), not served by a registry: the text
// recognised so far.
package com.tencent.aai.model;

public class AudioRecognizeResult {
    private final String text;

    public AudioRecognizeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

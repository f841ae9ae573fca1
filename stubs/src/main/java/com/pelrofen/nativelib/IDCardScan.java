// Stand-in for the native ID-card OCR engine (a JNI library that can't be had): a plain stand-in
// that recognizes nothing, so every preview frame yields an empty result.
package com.pelrofen.nativelib;

public class IDCardScan {

    /** Returns 0 (nothing recognized) and leaves {@code out} empty. */
    public static int RecognizeCardPreview(byte[] data, int width, int height, Result out, int mode) {
        return 0;
    }

    public static class Result {
        public int linesNum;
        public String[] lineText = new String[0];
        public int[] lineType = new int[0];
        public int rotateAngle;
        private int cardType = -1;
        private boolean cardComplete;

        public boolean isEmpty() {
            return linesNum == 0;
        }

        /** 0 front, 2 back; -1 while nothing is recognized. */
        public int getCardType() {
            return cardType;
        }

        public boolean getCardComplete() {
            return cardComplete;
        }
    }
}

package com.dorbelia.tma.yygoods.ui;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DesUtilTest {

    /** Among 2000 texts some ciphertexts start with a zero byte or a negative one: each still comes back. */
    @Test
    public void everyTextComesBackFromItsHex() throws Exception {
        for (int i = 0; i < 2000; i++) {
            String hex = DesUtil.DesEncoding("司机" + i);
            assertEquals(0, hex.length() % 16); // two hex digits for each byte of whole 8-byte blocks
            assertEquals("司机" + i, DesUtil.DesDecoding(hex));
        }
    }
}

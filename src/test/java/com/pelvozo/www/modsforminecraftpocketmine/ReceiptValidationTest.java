/*
 * Runs the receipt check's main with System.out swapped for a UTF-8 buffer, then matches the
 * printed request URL and the error text it reports.
 */
package com.pelvozo.www.modsforminecraftpocketmine;

import org.junit.runner.RunWith;
import org.junit.runners.JUnit4;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertTrue;

// Test.main, the command-line receipt check, asked against the tests' backend replacement (AppHarness.HOST).
@RunWith(JUnit4.class)
public class ReceiptValidationTest
{
    /**
     * Spelled out in full because the simple name Test in this package is the command-line class
     * called below.
     */
    @org.junit.Test
    public void unknownReceiptIsReportedInvalid() throws Exception
    {
        // Kept so the finally block can restore standard output even when main throws; without
        // that, later tests would print into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setProperty("rvs.url", "http://" + AppHarness.HOST);
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Test.main(new String[0]);
        } finally {
            System.setOut(out);
            System.clearProperty("rvs.url");
        }
        String text = printed.toString("UTF-8");
        // The printed URL begins with the rvs.url value; the developer segment appears masked as
        // *** and the user and receipt segments as literal placeholders.
        assertTrue(text, text.contains("Amazon Receipt Validation URL: http://" + AppHarness.HOST
                + "/version/1.0/verifyReceiptId/developer/***/user/USER_ID/receiptId/RECEIPT_ID"));
        assertTrue(text, text.contains("Amazon RVS Response Code: 400\nAmazon RVS Error: Invalid receiptID"));
    }
}

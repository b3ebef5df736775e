/*
 * Standalone command-line check that sends one GET request to a receipt validation service and
 * prints what comes back. The base URL comes from the "rvs.url" system property, with a default,
 * and fixed path segments are added. It prints the URL with the developer segment masked, then the
 * response code. Four error codes print a message, and 200 prints the body; any other code prints
 * only the number.
 */
package com.pelvozo.www.modsforminecraftpocketmine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Test
{
    public static void main(String[] args)
    {
        verifyReceipt();
    }

    public static void verifyReceipt()
    {
        System.out.println("Start Receipt Validation");
        // The request path is made of fixed segments after verifyReceiptId: developer, user and
        // receiptId, each followed by its value.
        String url = System.getProperty("rvs.url", "https://appstore-sdk.amazon.com") + "/version/1.0/verifyReceiptId/developer/DEVELOPER_SECRET/user/USER_ID/receiptId/RECEIPT_ID";

        // the developer secret is masked before logging
        System.out.println("Amazon Receipt Validation URL: " + url.replaceFirst("/developer/[^/]+/", "/developer/***/"));
        // Both a malformed URL and any network failure are caught below, so main always returns
        // normally.
        try {
            System.out.println("Open HTTP connection to Amazon RVS");
            URL amazonUrl = new URL(url);
            HttpURLConnection con = (HttpURLConnection) amazonUrl.openConnection();

            // Prints the connection object's string form before the request is sent.
            System.out.println("THIS IS CON:" + con);

            // getResponseCode sends the request and waits for the status, and it throws
            // IOException when the host cannot be reached.
            int responseCode = con.getResponseCode();
            System.out.println("Amazon RVS Response Code: " + responseCode);

            // Codes with no case, such as 404, end the switch having printed only the code.
            switch (responseCode)
            {
                case 400:
                    System.out.println("Amazon RVS Error: Invalid receiptID");
                    break;
                case 496:
                    System.out.println("Amazon RVS Error: Invalid developerSecret");
                    break;
                case 497:
                    System.out.println("Amazon RVS Error: Invalid userId");
                    break;
                case 500:
                    System.out.println("Amazon RVS Error: Internal Server Error");
                    break;
                case 200:
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();
                    // readLine drops line breaks, so a body of several lines is printed as one
                    // joined line.
                    while ((inputLine = in.readLine()) != null)
                    {
                        response.append(inputLine);
                    }
                    in.close();
                    System.out.println("Amazon RVS Response: " + response.toString());
                    break;
            }

        } catch (MalformedURLException e) {
            // The stack trace goes to standard error, and the method then returns without a
            // result.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}

// Stand-in for kosalgeek's GenAsync 1.2 EachExceptionsHandler (not served): one method per kind of I/O failure.
package com.kosalgeek.genasync12;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

public interface EachExceptionsHandler {
    void handleIOException(IOException e);

    void handleMalformedURLException(MalformedURLException e);

    void handleProtocolException(ProtocolException e);

    void handleUnsupportedEncodingException(UnsupportedEncodingException e);
}

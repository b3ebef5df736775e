// Stand-in for kosalgeek's GenAsync 1.2 ExceptionHandler (not served): receives any failure of a request.
package com.kosalgeek.genasync12;

public interface ExceptionHandler {
    void handleException(Exception e);
}

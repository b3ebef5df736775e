// Stand-in for kosalgeek's GenAsync 1.2 AsyncResponse (not served): receives the body of a finished request.
package com.kosalgeek.genasync12;

public interface AsyncResponse {
    void processFinish(String result);
}

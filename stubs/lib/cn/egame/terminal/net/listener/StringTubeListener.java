/*
 * Stand-in for the maker's network library: the listener of a request answered with text.
 * doInBackground runs on the worker thread with the body; its result goes to onSuccess.
 */
package cn.egame.terminal.net.listener;

import cn.egame.terminal.net.exception.TubeException;

public interface StringTubeListener {

    Object doInBackground(Object data);

    void onSuccess(Object result);

    void onFailed(TubeException e);
}

// Stand-in for DSBridge's CompletionHandler (wendu.dsbridge), which is not served: the one method the
// app implements, through which view.DWebView hands a page handler's answer back to native code.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
}

// Stand-in for OkHttpFinal's cn.finalteam.okhttpfinal.HttpCycleContext (library not served):
// the screen a request belongs to, named by its task key.
package cn.finalteam.okhttpfinal;

public interface HttpCycleContext {
    String getHttpTaskKey();
}

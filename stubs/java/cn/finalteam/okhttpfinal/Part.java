// Stand-in for OkHttpFinal's cn.finalteam.okhttpfinal.Part (library not served): one named
// parameter, used for the common parameters sent with every request.
package cn.finalteam.okhttpfinal;

public class Part {
    private final String key;
    private final String value;

    public Part(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

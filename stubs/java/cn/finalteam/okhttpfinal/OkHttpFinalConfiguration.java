// Stand-in for OkHttpFinal's cn.finalteam.okhttpfinal.OkHttpFinalConfiguration (library not
// served): the timeout in ms and the common parameters, made with its Builder.
package cn.finalteam.okhttpfinal;

import java.util.ArrayList;
import java.util.List;

public class OkHttpFinalConfiguration {
    final long timeout;
    final List<Part> commonParams;

    private OkHttpFinalConfiguration(Builder builder) {
        this.timeout = builder.timeout;
        this.commonParams = builder.commonParams;
    }

    public static class Builder {
        private long timeout = 15000;
        private List<Part> commonParams = new ArrayList<>();

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setCommenParams(List<Part> params) {
            this.commonParams = params == null ? new ArrayList<Part>() : params;
            return this;
        }

        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(this);
        }
    }
}

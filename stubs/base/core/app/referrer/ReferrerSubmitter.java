// Stand-in for the install-referrer submitter (not served by the registries): there is no store to ask
// for the referrer nor a service to send it to, so it only logs the call.
package base.core.app.referrer;

import android.content.Context;
import android.util.Log;

public class ReferrerSubmitter {
    public ReferrerSubmitter(Context context) {
    }

    public void submit(Context context) {
        Log.i("ReferrerSubmitter", "install referrer of " + context.getPackageName() + " not submitted: no service here");
    }
}

/*
 * Callback that hands a single Response to its implementer through onResult.
 */
package listeners;

import app.background.Response;

public interface Listener {
    void onResult(Response result);
}

/*
 * Provides a stateless option object for a Google Play services API, shared through INSTANCE,
 * whose equals and hashCode treat every instance as the same value.
 */
package config;

import java.util.Arrays;

import com.google.android.gms.common.api.Api.ApiOptions.Optional;

import com.google.android.gms.common.internal.Objects;

public final class DefaultSettings implements Optional {
    public static final DefaultSettings INSTANCE = new DefaultSettings();

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DefaultSettings)) {
            return false;
        }
        // Every option is unset, so all instances compare equal.
        return Objects.equal(null, null)
                && Objects.equal(null, null)
                && Objects.equal(null, null)
                && Objects.equal(null, null)
                && Objects.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // The nine slots are fixed: four FALSE and five null. The hash is therefore one constant
        // for every instance, which matches equals returning true for any two instances.
        Object[] values = new Object[9];
        Boolean no = Boolean.FALSE;
        values[0] = no;
        values[1] = no;
        values[2] = null;
        values[3] = no;
        values[4] = no;
        values[5] = null;
        values[6] = null;
        values[7] = null;
        values[8] = null;
        return Arrays.hashCode(values);
    }
}

/*
 * Wraps an AutofillId for API 26 and later: the only constructor is private and reached through
 * of, and the id is stored as Object and cast back in getAutofillId.
 */
package autofill;

import android.os.Build;
import android.view.autofill.AutofillId;

import androidx.annotation.RequiresApi;

public class AutofillWrapper
{
    private final Object autofillId;

    @RequiresApi(api = Build.VERSION_CODES.O)
    private AutofillWrapper(AutofillId id)
    {
        autofillId = id;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static AutofillWrapper of(AutofillId id)
    {
        return new AutofillWrapper(id);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public AutofillId getAutofillId()
    {
        return (AutofillId) autofillId;
    }
}

/*
 * Handles the environment value used for price calculation. On success it stores the value as a
 * rate and continues the pending action.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.model.EnvironmentVariable;
import jp.norrato.product.otama.api.model.OtamaError;

final class ExhibitScaleCallback implements ResultListener {
    final ExhibitFragment exhibit;

    ExhibitScaleCallback(ExhibitFragment exhibitFragment) {
        this.exhibit = exhibitFragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        EnvironmentVariable environmentVariable = (EnvironmentVariable) obj;
        // Skipped when the fragment has no activity or view, so a late result after leaving the
        // screen changes nothing.
        if (this.exhibit.getActivity() != null && this.exhibit.getView() != null) {
            // A value of "10" gives 10 / 100 = 0.1; a non-numeric value makes Float.parseFloat
            // throw NumberFormatException.
            this.exhibit.priceRate = Float.parseFloat(environmentVariable.getValue()) / 100.0f;
            this.exhibit.onAction();
        }
    }

    @Override
    public final void onError(OtamaError otamaError) {
        exhibit.showError(otamaError);
    }
}

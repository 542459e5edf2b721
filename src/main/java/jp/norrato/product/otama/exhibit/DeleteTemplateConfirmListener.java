/*
 * Handles the answer to the delete-template confirmation shown by TemplateEditFragment. On OK it
 * calls refreshDeals on the fragment, then builds a cookie-carrying request against the API base
 * URL with a TemplateDeleteRequest for the template's id, and DeleteTemplateCallback receives the
 * result. A No answer does nothing.
 */
package jp.norrato.product.otama.exhibit;

import android.support.v4.app.FragmentActivity;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.view.ConfirmListener;
import jp.norrato.product.otama.api.ApiHelper;
import jp.norrato.product.otama.api.ResultListener;
import jp.norrato.product.otama.api.TemplateDeleteRequest;

final class DeleteTemplateConfirmListener implements ConfirmListener {
    final TemplateEditFragment fragment;

    DeleteTemplateConfirmListener(TemplateEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(boolean isOk) {
        if (isOk) {
            fragment.refreshDeals();

            FragmentActivity context = fragment.getActivity();
            // template is non-null here because the delete button is hidden whenever the edit
            // screen was opened without a template.
            long id = fragment.template.getId();
            ResultListener listener = new DeleteTemplateCallback(this);
            CookieHttpRequest request = new CookieHttpRequest(context, ApiHelper.getBaseUrl(),
                    ApiHelper.defaultHeaders());
            // The same callback instance is passed in both listener positions of
            // TemplateDeleteRequest.
            request.setListener(new TemplateDeleteRequest(context, request, listener, id, listener));
            request.execute();
        }
    }
}

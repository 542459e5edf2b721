/*
 * Handles the answer to the overwrite confirmation. On OK it posts USE_TEMPLATE with only the
 * chosen template's text, leaving out what the user had typed, and closes the template list. On No
 * nothing changes.
 */
package jp.norrato.product.otama.exhibit;

import jp.norrato.android.view.ConfirmListener;
import jp.norrato.product.otama.AppEvent;
import jp.norrato.product.otama.EventBus;

final class OverwriteConfirmListener implements ConfirmListener {

    final TemplateChoiceListener choice;

    OverwriteConfirmListener(TemplateChoiceListener choice) {
        this.choice = choice;
    }

    @Override
    public void onConfirm(boolean isOk) {
        if (isOk) {
            EventBus.postWithArgs(AppEvent.USE_TEMPLATE, choice.template.getDescriotion());
            choice.adapter.fragment.popFragment();
        }
    }
}

/*
 * Sends profile changes as a multipart PUT to /users/me and rebuilds the shared account from the
 * reply. getRequest adds a part only for each value supplied, so null fields are left out of the
 * request, while the gender visibility flag is always sent. Icon and background can come from a
 * file path or from a bundled raw image. onSuccess creates the account from the JSON reply and
 * onResponse passes it to the callback, or an error if none was built.
 */
package jp.norrato.product.otama.api;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

import jp.norrato.android.http.CountingEntity;
import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.android.http.Identifiable;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.api.model.Account;
import jp.norrato.product.otama.api.model.OtamaEnum.UserGender;
import jp.norrato.product.otama.api.model.OtamaError;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

public final class AccountUpdateRequest extends ApiRequest {

    final String name;
    final String description;
    final UserGender gender;
    final String[] favorites;
    final String iconPath;
    final String bgImagePath;
    final ResultListener callback;
    Account account = null;

    private Identifiable listener = new Identifiable() {
    };

    public AccountUpdateRequest(
            Context context, CookieHttpRequest client, ErrorListener errorListener,
            String name, String description, UserGender gender, String iconPath, String bgImagePath, ResultListener callback) {
        super(context, client, errorListener);
        this.name = name;
        this.description = description;
        this.gender = gender;
        this.favorites = null;
        this.iconPath = iconPath;
        this.bgImagePath = bgImagePath;
        this.callback = callback;
    }

    @Override
    public HttpRequestBase getRequest() {
        HttpPut request = new HttpPut(ApiHelper.getBaseUrl() + "/users/me");
        CountingEntity entity = new CountingEntity(listener);

        if (name != null) {
            entity.addPart("name", new StringBody(name, ContentType.create("text/plain", ApiHelper.utf8Charset)));
        }
        if (description != null) {
            entity.addPart("description", new StringBody(description, ContentType.create("text/plain", ApiHelper.utf8Charset)));
        }
        // show_gender is true only for a registered gender; a null gender and GENDER_UNREGISTERED
        // both send false.
        if (gender == null || UserGender.GENDER_UNREGISTERED == gender) {
            entity.addPart("show_gender", new StringBody("false", ContentType.create("text/plain", ApiHelper.utf8Charset)));
        } else {
            entity.addPart("show_gender", new StringBody("true", ContentType.create("text/plain", ApiHelper.utf8Charset)));
        }
        // The gender value itself is sent only when gender is set.
        if (gender != null) {
            // GENDER_UNREGISTERED still sends its server value here, alongside show_gender=false.
            entity.addPart("gender", new StringBody(gender.getServerValueString(), ContentType.create("text/plain", ApiHelper.utf8Charset)));
        }
        if (favorites != null) {
            for (String tag : favorites) {
                entity.addPart("favorite", new StringBody(tag, ContentType.create("text/plain", ApiHelper.utf8Charset)));
            }
        }

        // "otama:default_image" selects the bundled default image instead of a file path
        if (null != iconPath)
            try {

                // For the default marker, the bundled raw PNG is streamed under a fixed file name
                // instead of reading a file from disk.
                if (iconPath.equals("otama:default_image")) {
                    InputStream body = context.getResources().openRawResource(R.raw.user_default_icon);
                    InputStreamBody inputStreamBody = new InputStreamBody(body, "image/png", "user_default_icon.png");
                    entity.addPart("icon", inputStreamBody);
                } else {
                    // A path whose file does not exist adds no icon part.
                    File iconBody = new File(iconPath);
                    if (iconBody.exists()) {
                        // The file is labelled image/png whatever its actual format.
                        entity.addPart("icon", new FileBody(iconBody, "image/png"));
                    }
                }
            } catch (Throwable t) {
            }

        // The background image follows the same cases as the icon: the default marker, an existing
        // file, or no part at all.
        if (null != bgImagePath)
            try {
                if (bgImagePath.equals("otama:default_image")) {
                    InputStream body = context.getResources().openRawResource(R.raw.user_default_bg);
                    InputStreamBody inputStreamBody = new InputStreamBody(body, "image/png", "user_default_bg.png");
                    entity.addPart("bg_image", inputStreamBody);
                } else {
                    File imageBody = new File(bgImagePath);
                    if (imageBody.exists()) {
                        entity.addPart("bg_image", new FileBody(imageBody, "image/png"));
                    }
                }
            } catch (Throwable t) {
            }

        request.setEntity(entity);
        return request;
    }

    @Override
    public void onSuccess() {
        // The shared account is created from the reply; onResponse treats a null result here as
        // failure.
        account = Account.createSharedInstance(context, client.getJsonObject());
    }

    @Override
    public void onResponse() {
        // account stays null unless onSuccess ran and produced one, so any failed call ends in the
        // error branch.
        if (account != null) {
            callback.onSuccess(account);
        } else {
            callback.onError(new OtamaError("アカウント変更エラー"));
        }
    }

}

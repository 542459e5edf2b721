package jp.norrato.product.otama.api;

import android.content.Context;

import jp.norrato.android.http.CookieHttpRequest;
import jp.norrato.product.otama.api.model.OtamaError;
import jp.norrato.product.otama.api.model.TodoList;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public final class TodoListRequestCallback extends ApiRequest {

    final ResultListener callback;
    /**
     * Stays null when the request fails or the body is not a JSON object, which sends onResponse
     * to the error branch.
     */
    TodoList todoList = null;

    public TodoListRequestCallback(Context context,
                                   CookieHttpRequest client,
                                   ErrorListener listener,
                                   ResultListener callback) {
        super(context, client, listener);
        this.callback = callback;
    }

    @Override
    public final HttpRequestBase getRequest() {
        return new HttpGet(ApiHelper.getBaseUrl() + "/todolist");
    }

    @Override
    public final void onSuccess() {
        JSONObject content = this.client.getJsonObject();
        if (content != null) {
            this.todoList = new TodoList(context, content);
        }
    }

    @Override
    public final void onResponse() {
        if (this.todoList != null) {
            this.callback.onSuccess(this.todoList);
        } else {
            this.callback.onError(new OtamaError("やることリストの取得に失敗しました。"));
        }
    }
}

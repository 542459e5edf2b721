/*
 * Models one node of a category tree read from the API's JSON, with an id, a name, a timeline
 * order and optional child nodes. createFromJsonArray and the JSON constructor call each other to
 * build a whole tree, and getJSONObject writes it back with the same keys. addParent2Children
 * changes a tree in place, and getItemCategory finds the path from a node down to an id.
 */
package jp.norrato.product.otama.api.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemCategory implements Serializable, ListSelectModel {
    private static final String NAME = "name";
    private static final String ID = "id";
    private static final String CHILDREN = "children";
    private static final String ORDER_IN_TIMELINE = "order_in_timeline";
    private String mName;
    private long mId;
    private int mOrderInTimeline;
    private List<ItemCategory> mChildren;

    // アプリ独自項目　親と同じIDで「すべての」＋親の名前を持つ子として追加された項目かどうか
    private boolean mSameAsParent = false;

    public ItemCategory(long id) {
        mId = id;
        mName = "";
        mChildren = new ArrayList<ItemCategory>();
    }

    /**
     * Only this constructor sets mSameAsParent to true; addParent2Children uses it for the child
     * it inserts.
     */
    public ItemCategory(long id, String name) {
        mId = id;
        mName = name;
        mChildren = new ArrayList<ItemCategory>();
        mSameAsParent = true;
    }

    /**
     * Missing keys give 0 or an empty name. With no children array, mChildren stays null, which
     * hasChildren4List and addParent2Children treat as having no children.
     */
    public ItemCategory(JSONObject jsonObject) {
        mId = jsonObject.optLong(ID);
        mName = jsonObject.optString(NAME);
        mOrderInTimeline = jsonObject.optInt(ORDER_IN_TIMELINE);
        JSONArray jsonChildren = jsonObject.optJSONArray(CHILDREN);
        if (jsonChildren != null)
            mChildren = createFromJsonArray(jsonChildren);
    }

    /**
     * A null array gives an empty list. Each entry goes through the JSON constructor, which
     * recurses into its own children.
     */
    public static List<ItemCategory> createFromJsonArray(JSONArray jsonArray) {
        List<ItemCategory> categoryList = new ArrayList<ItemCategory>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                categoryList.add(new ItemCategory(jsonObject));
            }
        }
        return categoryList;
    }

    /*
    子を持つ全てのカテゴリに、親と同じIDで「すべての」＋親の名前の子を先頭に追加する
     */
    public void addParent2Children() {
        if (mChildren == null || mChildren.isEmpty()) {
            return;
        }
        // Example: a node with id 5, name "Books" and children [A, B] becomes [すべてのBooks (id 5),
        // A, B]. A second call on the same tree inserts another such child, since nothing checks
        // for one already there.
        mChildren.add(0, new ItemCategory(mId, "すべての" + mName));
        // The loop also visits the inserted child, which has no children and returns at once.
        for (int i = 0; i < mChildren.size(); ++i) {
            mChildren.get(i).addParent2Children();
        }
    }

    /*
    category_list.jsonに保存する時に使う
     */
    public JSONObject getJSONObject() {
        // Any exception gives null. mSameAsParent is not written, so a node read back from this
        // JSON has it false. Children are written only when the list is non-empty, so an empty
        // list reads back as null.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(NAME, mName);
            jsonObject.put(ID, mId);
            jsonObject.put(ORDER_IN_TIMELINE, mOrderInTimeline);
            if (mChildren != null && !mChildren.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (ItemCategory itemCategory : mChildren) {
                    jsonArray.put(itemCategory.getJSONObject());
                }
                jsonObject.put(CHILDREN, jsonArray);
            }

            return jsonObject;
        } catch (Exception e) {
            return null;
        }
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getOrderInTimeline(){
        return mOrderInTimeline;
    }

    public List<ItemCategory> getChildren() {
        return mChildren;
    }

    @Override
    public String getDisplayString(Context context) {
        return mName;
    }

    @Override
    public long getId4List() {
        return mId;
    }

    @Override
    public boolean hasChildren4List() {
        if (mChildren == null) {
            return false;
        }
        return mChildren.size() > 0;
    }

    @Override
    public ArrayList<ListSelectModel> getChildren4List() {
        // Copies the children into a new list, so changes to the returned list leave mChildren as
        // it is.
        return new ArrayList<ListSelectModel>(mChildren);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    public boolean isSameAsParent() {
        return mSameAsParent;
    }

    /**
     * Returns the path from this node to the first node with the id, root first, or null when none
     * matches. Example: for 1 → 2 → 3, searching 3 from node 1 gives [1, 2, 3]. A node is checked
     * before its children and children in list order, so after addParent2Children a parent wins
     * over its same-id inserted child.
     */
    public List<ItemCategory> getItemCategory(long categoryId) {
        List<ItemCategory> result = new ArrayList<>();
        result.add(this);
        if (categoryId == getId()) {
            // 見つけたらそのまま返す
            return result;
        }
        // まず自分の子チェック
        if (hasChildren4List()) {
            List<ItemCategory> chilren = getChildren();
            for (int i = 0; i < chilren.size(); ++i) {
                ItemCategory category = chilren.get(i);
                List<ItemCategory> aResult = category.getItemCategory(categoryId);
                if (aResult != null) {
                    for (int j = 0; j < aResult.size(); ++j) {
                        result.add(aResult.get(j));
                    }
                    return result;
                }
            }
        }
        return null;
    }
}

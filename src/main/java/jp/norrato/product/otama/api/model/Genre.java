/*
 * Represents a genre node with an id, name and icon URL. It can be written to JSON without its
 * children and is offered for list selection through ListSelectModel. createFromJsonArray builds a
 * flat list of genres from a JSON array.
 */
package jp.norrato.product.otama.api.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Genre implements Serializable,ListSelectModel {
    
    private static final String NAME = "name";
    private static final String ICON_URL = "icon_url";
    private static final String ID = "id";
    
    private long mId;
    private String mName;
    private List<Genre> mChildren; 
    private String mIconUrl;
    
    public Genre(JSONObject json){
        // The JSON constructor leaves mChildren null, which hasChildren4List treats the same as
        // having no children.
        mId = json.optLong(ID);
        mName = json.optString(NAME);
        mIconUrl = json.optString(ICON_URL);
    }
    
    public Genre(long _id, String _name)
    {
        mId = _id;
        mName = _name;
        // This constructor starts with an empty child list and an empty icon URL.
        mChildren = new ArrayList<Genre>();
        mIconUrl = "";
    }
    
    public JSONObject getJSONObject(){
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(NAME, mName);
            json.put(ID, mId);
            // Children are not written, so a genre read back from this object has mChildren null.
            json.put(ICON_URL, mIconUrl);
        } catch (Exception e) {
            json = null;
        }
        return json;
    }
    
    /**
     * A null array gives an empty list rather than null.
     */
    public static List<Genre> createFromJsonArray(JSONArray array){
        List<Genre> genres = new ArrayList<Genre>();
        if (array != null)
        {
            for (int i=0; i<array.length(); i++){
                genres.add(new Genre(array.optJSONObject(i)));
            }
        }
        return genres;
    }
    
    public long getId(){
        return mId;
    }
    
    public String getName(){
        return mName;
    }

    @Override
    public String getDisplayString(Context c) {
        return mName;
    }

    @Override
    public long getId4List() {
        return mId;
        
    }

    @Override
    public boolean hasChildren4List() {
        if (mChildren == null || mChildren.size() <= 0){
            return false;
        }
        return true;
    }

    @Override
    public ArrayList<ListSelectModel> getChildren4List() {
        // Copies the children into a new list typed as ListSelectModel, so changes to the returned
        // list do not alter mChildren.
        return new ArrayList<ListSelectModel>(mChildren);
    }
    
    @Override
    public boolean isSelectable() {
        return true; //どれでも選択可
    }

    public String getIconUrl() {
        return mIconUrl;
    }
}

/*
 * Talks to the reward API over HTTP GET and turns its XML replies into lists of PublisherInfo and
 * AdvertiserInfo. fetchAdvertisers builds the query from a RewardRequest, fetches it with
 * doGetRequest, and parses it through parseAdvertisers and parseAdvertiser.
 * notifyInstalledAdvertisers sends the full signed query and reads back a Result element. Failures
 * are logged and returned as null or false rather than thrown, so callers must check for them.
 */
package jp.co.belvevo.rewardsdk.android.request;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.belvevo.rewardsdk.android.model.AdvertiserInfo;
import jp.co.belvevo.rewardsdk.android.model.PublisherInfo;
import jp.co.belvevo.rewardsdk.android.util.DebugLog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * APIClientです
 *
 */
public final class ApiClient {
	/**
	 * コンテキストです
	 */
	public Context context;
    
    /**
     * コンストラクタ
     * @param context
     */
	public ApiClient(Context context) {
		this.context = context;
	}

    /**
     * Get通信でデータを取得します
     * パースするなどは行いません
     * @param address
     * @return
     */
    public static InputStream doGetRequest(String address) {
    	// Returns the raw response body stream, or null on any failure. The caller reads from the
    	// live HTTP entity.
    	DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "Do get request: " + address);

    	DefaultHttpClient client = new DefaultHttpClient();
    	
        HttpGet get = new HttpGet(address);

        // タイムアウト制御
        HttpParams httpParams = new BasicHttpParams();
        // The same 10-second limit applies to connecting and to each socket read.
        int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        int timeoutSocket = timeoutConnection;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        // Setting these params replaces the client's default parameter set.
        client.setParams(httpParams);
        
        try {
			HttpResponse httpResponse = client.execute(get);
			// A non-200 status is turned into IOException so it takes the same logged, return-null
			// path as a network error.
			if(httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
	            throw new IOException();
			}
			
			return httpResponse.getEntity().getContent();
		} catch (ClientProtocolException e) {
			DebugLog.logError("jp.co.belvevo.rewardsdk.android", "doGetRequest failed:" + address, e);
		} catch (IOException e) {
			DebugLog.logError("jp.co.belvevo.rewardsdk.android", "doGetRequest failed:" + address, e);
        } catch (Exception e) {
			DebugLog.logError("jp.co.belvevo.rewardsdk.android", "doGetRequest failed:" + address, e);
        }
		
		// Reached only after one of the catch blocks above has logged the failure.
		return null;
    }

    /**
     * パブリッシャのパースを行います
     * @param source
     * @return
     */
    public static List parsePublishers(InputStream source) {
        // Returns an empty list when there are no Publisher elements, and null when the stream
        // cannot be parsed.
        try {
        	List publishers = new ArrayList();
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(source);
            Element rootNode = (Element) doc.getDocumentElement();
            // getElementsByTagName matches Publisher elements at any depth under the root, in
            // document order.
            NodeList nodes = (NodeList) rootNode.getElementsByTagName("Publisher");
            for(int i = 0; i < nodes.getLength(); ++i) {
            	Node publisher_node = nodes.item(i);
            	PublisherInfo publisherInfo = parsePublisher(publisher_node);
            	if(publisherInfo != null) {
            		publishers.add(publisherInfo);
            	}
            }
            return publishers;
        } catch (ParserConfigurationException e) {
			DebugLog.logError("jp.co.belvevo.rewardsdk.android", "process publisher failed!", e);
		} catch (SAXException e) {
			DebugLog.logError("jp.co.belvevo.rewardsdk.android", "process publisher failed!", e);
		} catch (IOException e) {
			DebugLog.logError("jp.co.belvevo.rewardsdk.android", "process publisher failed!", e);
        } catch (Exception e) {
			DebugLog.logError("jp.co.belvevo.rewardsdk.android", "process publisher failed!", e);
        }
        return null;
    }

    /**
     * ListNodeからパブリッシャを返します
     * @param publisherNode
     * @return
     */
    private static PublisherInfo parsePublisher(Node publisherNode) {
        // An element with no child nodes gives null, so parsePublishers skips it.
        NodeList childs = publisherNode.getChildNodes();
        if(childs.getLength() <= 0)
            return null;
        
        PublisherInfo publisherInfo = new PublisherInfo();
        // Only direct children are checked, and a later PublisherCode overwrites an earlier one.
        // For example, <Publisher><PublisherCode>A</PublisherCode></Publisher> gives "A", and
        // <PublisherCode/> gives "".
        for(int i = 0; i < childs.getLength(); ++i) {
        	Node valueNode = childs.item(i);
        	if(valueNode.getNodeName().equals("PublisherCode"))
        		publisherInfo.publisherCode = (valueNode.hasChildNodes()) ? valueNode.getFirstChild().getNodeValue(): "";
        }
        return publisherInfo;
    }

    /**
     * アドバタイザーの一覧を取得します
     * @param request
     * @param useSimple
     * @return
     */
    public static List fetchAdvertisers(RewardRequest request, boolean useSimple) {
		DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "-----get advertisers-----");

		InputStream advertiser_stream;

    	// useSimple sends only pCode and sv through buildSimpleUrl. Otherwise buildUrl adds
    	// device, user and signature parameters.
    	if(useSimple)
    		advertiser_stream = ApiClient.doGetRequest("http://api.rewards.example/api/cadv/" + "?" + request.buildSimpleUrl());
    	else
    		advertiser_stream = ApiClient.doGetRequest("http://api.rewards.example/api/cadv/" + "?" + request.buildUrl());
    	
		// A failed request skips parsing and returns null.
		if(advertiser_stream != null) {
			List advertisers = parseAdvertisers(advertiser_stream);
			
			{// 以下はログ出力
				StringBuilder sb = new StringBuilder();
				// The null check inside the loop condition lets a failed parse log an empty list.
				for(int i=0; advertisers != null && i<advertisers.size(); i++){
					AdvertiserInfo ainfo = (AdvertiserInfo) advertisers.get(i);
					sb.append(ainfo.toString());
					if(i < advertisers.size() - 1){
						sb.append(",");
					}
				}
				DebugLog.logDebug("list_tag", "advertiser_list:" + sb);
			}
			
			// This may be null if the XML could not be parsed.
			return advertisers;
    	}

		DebugLog.logDebug("list_tag", "advertiser_list: null");
    	return null;
    }
    
	/**
	 * アプリがインストールされたことを通知する
	 */
	public static boolean notifyInstalledAdvertisers(RewardRequest request) {
		DebugLog.logDebug("jp.co.belvevo.rewardsdk.android", "-----installed advertisers notice-----");

		// Always uses the full signed query from buildUrl.
		InputStream result = doGetRequest("http://api.rewards.example/api/etyItl/" + "?" + request.buildUrl());
		
		boolean res = false;
		
		// If the request failed, result is null, builder.parse throws IllegalArgumentException,
		// and the method returns false.
		try {
			DocumentBuilder builder = javax.xml.parsers.
					DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = builder.parse(result);
			Element rootNode = (Element) doc.getDocumentElement();
			NodeList nodes = (NodeList) rootNode.getElementsByTagName("Result");
			
			// Each Result element overwrites res, so only the last one counts. For example, OK
			// followed by NG gives false, and no Result elements also gives false.
			for(int i=0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				String value = node.getFirstChild().getNodeValue();
				res = value.equals("OK"); 
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
        } catch (IllegalArgumentException e) {
			e.printStackTrace();
        }
		
        return res;
	}

    /**
     * APIドキュメントからデータをもらった場合に処理を行います
     * ここではパースだけで具体的な処理はどこか別の場所へ
     * @param source
     * @return
     */
    private static List parseAdvertisers(InputStream source) {
        // Same flow as parsePublishers, applied to Advertiser elements: an empty list when none
        // are found, null on any parse failure.
        try {
        	List advertisers = new ArrayList();
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(source);
            Element rootNode = (Element) doc.getDocumentElement();
            NodeList nodes = (NodeList) rootNode.getElementsByTagName("Advertiser");
            for(int i = 0; i < nodes.getLength(); ++i) {
            	Node advertiser_node = nodes.item(i);
            	AdvertiserInfo advertiserInfo = parseAdvertiser(advertiser_node);
            	if(advertiserInfo != null) {
            		advertisers.add(advertiserInfo);
            	}
            }
            return advertisers;
        } catch (ParserConfigurationException e) {
			DebugLog.logError("jp.co.belvevo.rewardsdk.android", "process advertiser failed!", e);
		} catch (SAXException e) {
			DebugLog.logError("jp.co.belvevo.rewardsdk.android", "process advertiser failed!", e);
		} catch (IOException e) {
			DebugLog.logError("jp.co.belvevo.rewardsdk.android", "process advertiser failed!", e);
        } catch (Exception e) {
			DebugLog.logError("jp.co.belvevo.rewardsdk.android", "process advertiser failed!", e);
        }
        return null;
    }
    
    /**
     * ListNodeからアドバタイザーを生成します
     * @param advertiserNode
     * @return
     */
    private static AdvertiserInfo parseAdvertiser(Node advertiserNode) {
        // Empty Advertiser elements are dropped by returning null.
        NodeList childs = advertiserNode.getChildNodes();
        if(childs.getLength() <= 0)
            return null;
        
        AdvertiserInfo advertiserInfo = new AdvertiserInfo();
        // Only direct children named ProgramCode, URLScheme and PackageName are read. Absent ones
        // keep AdvertiserInfo's initial values, empty ones become "", and a repeated name keeps
        // the last value.
        for(int i = 0; i < childs.getLength(); ++i) {
        	Node valueNode = childs.item(i);
        	if(valueNode.getNodeName().equals("ProgramCode"))
        		advertiserInfo.programCode = (valueNode.hasChildNodes()) ?
        				valueNode.getFirstChild().getNodeValue(): "";
        	if(valueNode.getNodeName().equals("URLScheme"))
        		advertiserInfo.urlScheme = (valueNode.hasChildNodes()) ?
        				valueNode.getFirstChild().getNodeValue(): "";
        	if(valueNode.getNodeName().equals("PackageName"))
        		advertiserInfo.packageName = (valueNode.hasChildNodes()) ?
        				valueNode.getFirstChild().getNodeValue(): "";
        }
        return advertiserInfo;
    }
}

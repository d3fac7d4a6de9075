/*
 * Carries one ad's id, name, region, type, text, link and timestamp, and turns it to and from JSON
 * with Gson, using the field names as keys. Identity rests only on the id: equals and hashCode
 * both read adId, so two ads with the same id but different text compare equal and fall in the
 * same hash bucket.
 */
package ads;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class AdInfo {

    private String adId;
    private String name;
    private String region;
    private String type;
    private String text;
    private String link;
    /**
     * Starts at -1 as the unset marker; because the class has a no-argument constructor, Gson
     * keeps -1 when the JSON has no timestamp.
     */
    private long timestamp = -1;

    public AdInfo()
    {

    }


    public static String toJson( AdInfo adInfo )
    {
        // A null ad gives null rather than the JSON text null that Gson would write.
        if( adInfo == null )
            return null;

        Gson gson = new Gson();
        return gson.toJson( adInfo );

    }


    public static AdInfo fromJson( String adInfoJson )
    {

        // Null or empty input returns null; malformed JSON is not caught here, so Gson's parse
        // exception reaches the caller.
        if( TextUtils.isEmpty( adInfoJson ) )
            return null;

        Gson gson = new Gson();
        return gson.fromJson( adInfoJson, AdInfo.class );

    }


    public String getName() {
        return name;
    }


    public String getLink() {
        return link;
    }


    public long getTimestamp() {
        return timestamp;
    }


    public String getId() {
        return adId;
    }


    @Override
    public boolean equals(Object obj)
    {
        if(!(obj instanceof AdInfo))
        {
            return false;
        } else
        {
            AdInfo adinfo = (AdInfo)obj;
            EqualsBuilder equalsbuilder = new EqualsBuilder();
            equalsbuilder.append(adId, adinfo.adId);
            return equalsbuilder.isEquals();
        }
    }







    public String getRegion()
    {
        return region;
    }



    public String getType()
    {
        return type;
    }


    public String getText()
    {
        return this.text;
    }




    @Override
    public int hashCode()
    {
        HashCodeBuilder hashcodebuilder = new HashCodeBuilder();
        hashcodebuilder.append(getId());
        return hashcodebuilder.hashCode();
    }



    public void setLink(String linkto)
    {
        link = linkto;
    }


    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }



    public void setName(String name)
    {
        this.name = name;
    }

    public void setId(String id)
    {
        this.adId = id;
    }


    public void setRegion(String region)
    {
        this.region = region;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setText(String text)
    {
        this.text = text;
    }



}

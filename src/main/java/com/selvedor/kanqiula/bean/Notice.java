/*
 * Plain holder for one notification. It carries an id, a numeric type, an unread marker, a
 * timestamp, a linked object id, the sending User, an avatar and optional references to related
 * comment, vote and publish objects. Its only logic is getType_name_last, which maps the numeric
 * type to a fixed Chinese caption and stores the result.
 */
package com.selvedor.kanqiula.bean;

public class Notice
{

    private int id;

    /**
     * type drives getType_name_last; the values 0 through 8 each map to a caption there.
     */
    private int type;

    /**
     * Stored as an int with no range check; this class does not interpret its value.
     */
    private int unread;

    private String created_time;

    private int objid;

    private String type_name;

    private User user;

    private EventComment eventComment;

    private String publishvote;

    private NewsComment newsComment;

    private VideoComment videoComment;

    private PublishComment publishComment;

    /**
     * Holds the caption; getType_name_last overwrites it whenever type is between 0 and 8, so a
     * value set through setType_name_last survives only for other types.
     */
    private String type_name_last;

    private String avatar;

    private Publish publish;

    public Publish getPublish()
    {
        return publish;
    }

    public void setPublish(Publish publish)
    {
        this.publish = publish;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getType()
    {
        return type;
    }

    public int getUnread()
    {
        return unread;
    }

    public void setUnread(int unread)
    {
        this.unread = unread;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getCreated_time()
    {
        return created_time;
    }

    public void setCreated_time(String created_time)
    {
        this.created_time = created_time;
    }

    public int getObjid()
    {
        return objid;
    }

    public void setObjid(int objid)
    {
        this.objid = objid;
    }

    public String getType_name()
    {
        return type_name;
    }

    public void setType_name(String type_name)
    {
        this.type_name = type_name;
    }

    public User getUser()
    {
        return user;
    }

    public void setUser(User user)
    {
        this.user = user;
    }

    public EventComment getEventComment()
    {
        return eventComment;
    }

    public void setEventComment(EventComment eventComment)
    {
        this.eventComment = eventComment;
    }

    public String getPublishvote()
    {
        return publishvote;
    }

    public void setPublishvote(String publishvote)
    {
        this.publishvote = publishvote;
    }

    public NewsComment getNewsComment()
    {
        return newsComment;
    }

    public void setNewsComment(NewsComment newsComment)
    {
        this.newsComment = newsComment;
    }


    public VideoComment getVideoComment()
    {
        return videoComment;
    }

    public void setVideoComment(VideoComment videoComment)
    {
        this.videoComment = videoComment;
    }

    public PublishComment getPublishComment()
    {
        return publishComment;
    }

    public void setPublishComment(PublishComment publishComment)
    {
        this.publishComment = publishComment;
    }

    public String getType_name_last()
    {
        // Example: type 6 takes the third branch and yields "提到了你"; type 9 matches no branch, so
        // the previously stored value is returned unchanged, and that value is null if nothing was
        // set.
        if (type == 0)
        {
            type_name_last = "关注了你";
        } else if (type == 1)
        {
            type_name_last = "你有朋友加入了看球啦";
        } else if (type == 2 || type == 5 || type == 6 || type == 7 || type == 8)
        {
            type_name_last = "提到了你";
        } else if (type == 3)
        {
            type_name_last = "顶了你的动态";
        } else if (type == 4)
        {
            type_name_last = "回复了你";

        }
        // Returns the field rather than a local, so the computed caption is also kept for later
        // reads.
        return type_name_last;
    }

    public void setType_name_last(String type_name_last)
    {
        this.type_name_last = type_name_last;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

}

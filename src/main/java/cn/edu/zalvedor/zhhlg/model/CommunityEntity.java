/*
 * One item of a home-feed list; its row kind comes from the state it inherits from BaseBean. The
 * first group of fields describes one community card: author, dates, images, text, audit status,
 * likes, and an activity's time, place and head count. A second group holds whole home-page
 * sections, each with a setter, so one header item can carry data gathered from several replies.
 * Most card fields are read-only; only type, likes, upvoted and hasNextPage can be changed.
 */
package cn.edu.zalvedor.zhhlg.model;

import java.util.List;

import cn.edu.zalvedor.zhhlg.model.homebean.BaseBean;

/**
 * 首页条目：社区推荐的卡片（话题、投票、问卷、活动），头部条目另带首页各模块的数据
 */
public class CommunityEntity extends BaseBean {

    private String id;
    /**
     * Card kind as an int, 0 when absent. It is separate from the BaseBean state and can be
     * overwritten through setType.
     */
    private int type;
    private String title;
    private String nickName;
    private String groupName;
    private String publishDate;
    private String photoUrl;
    private String contentExceptImg;
    // "3" 审核未通过
    private String auditStatus;
    /**
     * May be null when a card has no images. The getter returns this list itself, so changes made
     * through it alter the item.
     */
    private List<String> imgs;
    private String notice_remark;
    /**
     * Setting the like count never changes upvoted, and setting upvoted never changes the count,
     * so a like toggle must update both. For example, likes 4 with upvoted false become 5 with
     * true.
     */
    private int notice_likes;
    private boolean upvoted;
    private String publish_person;
    private String startTime;
    private String endTime;
    private String activityAddr;
    /**
     * Defaults to 0 when the source leaves it out, so a 0 cannot be told apart from a missing
     * value.
     */
    private int requirePersons;
    /**
     * Paging flag kept on an item rather than on a page wrapper. It defaults to false and is set
     * through its setter by whatever code fills the list.
     */
    private boolean hasNextPage;

    /**
     * From here on the fields hold home-page sections for the header item. On ordinary card items
     * they stay null unless set.
     */
    private List<BannerEntity> BannerEntityList;
    private List<ServiceEntity> ServiceEntityList;
    /**
     * A single MemorandumHomeVo object, not a list.
     */
    private MemorandumHomeVo MemorandumList;
    private NewMobileOACountEntity MobileOACountEntity;
    private List<HeadNewsEntity> HeadNewsEntityList;
    /**
     * Holds only the DataBean entries of a ModelServiceEntity reply, not the reply itself, so that
     * reply's flag is not kept here. The next field does the same for ModelBoottomServiceEnity.
     */
    private List<ModelServiceEntity.DataBean> ServicesModelLsit;
    private List<ModelBoottomServiceEnity.DataBean> ServiceBottomList;
    private List<MessageIndex.Item> MessgaeNewList;
    private ActivityVO activityVO;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getNickName() {
        return nickName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getContentExceptImg() {
        return contentExceptImg;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public String getNotice_remark() {
        return notice_remark;
    }

    public int getNotice_likes() {
        return notice_likes;
    }

    public void setNotice_likes(int notice_likes) {
        this.notice_likes = notice_likes;
    }

    public boolean isUpvoted() {
        return upvoted;
    }

    public void setUpvoted(boolean upvoted) {
        this.upvoted = upvoted;
    }

    public String getPublish_person() {
        return publish_person;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getActivityAddr() {
        return activityAddr;
    }

    public int getRequirePersons() {
        return requirePersons;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public List<BannerEntity> getBannerEntityList() {
        return BannerEntityList;
    }

    public void setBannerEntityList(List<BannerEntity> bannerEntityList) {
        BannerEntityList = bannerEntityList;
    }

    public List<ServiceEntity> getServiceEntityList() {
        return ServiceEntityList;
    }

    public void setServiceEntityList(List<ServiceEntity> serviceEntityList) {
        ServiceEntityList = serviceEntityList;
    }

    public MemorandumHomeVo getMemorandumList() {
        return MemorandumList;
    }

    public void setMemorandumList(MemorandumHomeVo memorandumList) {
        MemorandumList = memorandumList;
    }

    public NewMobileOACountEntity getMobileOACountEntity() {
        return MobileOACountEntity;
    }

    public void setMobileOACountEntity(NewMobileOACountEntity mobileOACountEntity) {
        MobileOACountEntity = mobileOACountEntity;
    }

    public List<HeadNewsEntity> getHeadNewsEntityList() {
        return HeadNewsEntityList;
    }

    public void setHeadNewsEntityList(List<HeadNewsEntity> headNewsEntityList) {
        HeadNewsEntityList = headNewsEntityList;
    }

    public List<ModelServiceEntity.DataBean> getServicesModelLsit() {
        return ServicesModelLsit;
    }

    public void setServicesModelLsit(List<ModelServiceEntity.DataBean> servicesModelLsit) {
        ServicesModelLsit = servicesModelLsit;
    }

    public List<ModelBoottomServiceEnity.DataBean> getServiceBottomList() {
        return ServiceBottomList;
    }

    public void setServiceBottomList(List<ModelBoottomServiceEnity.DataBean> serviceBottomList) {
        ServiceBottomList = serviceBottomList;
    }

    public List<MessageIndex.Item> getMessgaeNewList() {
        return MessgaeNewList;
    }

    public void setMessgaeNewList(List<MessageIndex.Item> messgaeNewList) {
        MessgaeNewList = messgaeNewList;
    }

    public void setActivityVO(ActivityVO activityVO) {
        this.activityVO = activityVO;
    }
}

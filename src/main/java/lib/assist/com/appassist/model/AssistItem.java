/*
 * Mutable holder for one person's fields. FriendsPageLoader fills the name, id, URLs and visits
 * from the JSON and sets position and rank to the sorted index. checked and unlocked start false
 * until set through their setters.
 */
package lib.assist.com.appassist.model;

/**
 * One person from the visitor or stranger list.
 */
public class AssistItem {

    private String name;
    private String imageUrl;
    private String profileId;
    /**
     * Set by FriendsPageLoader to the same 0-based index as position.
     */
    private int rank;
    private String profileUrl;
    private int position;
    /**
     * From the JSON visits field, 0 when absent; loaded lists are ordered by it, highest first.
     */
    private int visits;
    private boolean checked;
    private boolean unlocked;

    public AssistItem() {
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public String getProfileId() { return profileId; }
    public void setProfileId(String profileId) { this.profileId = profileId; }

    public int getRank() { return rank; }
    public void setRank(int rank) { this.rank = rank; }

    public String getProfileUrl() { return profileUrl; }
    public void setProfileUrl(String profileUrl) { this.profileUrl = profileUrl; }

    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }

    public int getVisits() { return visits; }
    public void setVisits(int visits) { this.visits = visits; }

    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }

    public boolean isUnlocked() { return unlocked; }
    public void setUnlocked(boolean unlocked) { this.unlocked = unlocked; }
}

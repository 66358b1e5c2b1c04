/*
 * Plain data holder for a user's profile: name, avatar URL, description, area, gender and an extra
 * string, each reachable through public fields and getter/setter pairs.
 */
package gsdk.library.wrapper_account;

public class UserProfile {

    public String name;
    public String avatarUrl;
    public String description;
    public String area;
    /**
     * Integer rather than int, so an unset gender is null.
     */
    public Integer gender;

    /**
     * Free-form string: nothing here parses or checks its contents.
     */
    public String extra;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

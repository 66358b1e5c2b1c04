package gsdk.library.wrapper_account;

/** The VK permissions a sign-in may ask for (named as VK's scopes). */
public enum VkPermission {
    WALL, FRIENDS, PHOTOS, EMAIL
}

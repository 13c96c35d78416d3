/*
 * Status payload identified by an integer code fixed at construction, with a name, title,
 * subtitle, description and icon URL filled in afterwards by setters. SystemMessageFragment posts
 * one with code 1 on the default EventBus once its message finishes collapsing.
 */
package oona.tv.event;

public class StatusEvent {
    /**
     * Has no setter, so getCode always returns the value that was passed to the constructor.
     */
    private int code;
    private String name;
    private String title;
    private String subtitle;
    private String description;
    private String iconUrl;

       public StatusEvent(int code)
       {
           this.code = code;
       }

       public int getCode() {
           return code;
       }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public void setTitle(String title) {
                this.title = title;
            }

            public String getTitle() {
                return this.title;
            }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getSubtitle() {
            return this.subtitle;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDescription() {
            return this.description;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getIconUrl() {
            return this.iconUrl;
        }
}

// Stand-in for the anti-addiction core SDK's Prompt entity: the texts of one dialog (title,
// description or HTML content, button texts).
package com.tapsdk.antiaddiction.entities;

public class Prompt {
    public String title;
    public String description;
    public String content;
    public String negativeButton;
    public String positiveButton;
    public String negativeButtonText;
    public String positiveButtonText;
}

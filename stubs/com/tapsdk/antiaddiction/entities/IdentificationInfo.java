// Stand-in for the anti-addiction core SDK's IdentificationInfo entity: the name and ID card
// number a user typed in.
package com.tapsdk.antiaddiction.entities;

public class IdentificationInfo {
    public String name;
    public String idCard;
}

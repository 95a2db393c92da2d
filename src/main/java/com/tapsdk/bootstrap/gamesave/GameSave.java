/*
 * Validates a "_GameSave" record before upload, then saves it through the LCObject superclass.
 * saveInBackground checks the name, the summary, the game file and the optional cover in turn.
 * Each failure comes back as an error Observable rather than being thrown. It then requires a
 * current LCUser, links the record to that user, and applies one LCACL built for that user to the
 * record and its files.
 */
package com.tapsdk.bootstrap.gamesave;

import cn.leancloud.LCACL;
import cn.leancloud.LCFile;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;
import cn.leancloud.a.a_2;
import cn.leancloud.n.A;

import io.reactivex.Observable;

@a_2("_GameSave")
public class GameSave extends LCObject {

    /**
     * The only values a cover's f() result may equal; saveInBackground compares entries 0 and 1
     * directly.
     */
    private static final String[] allowedCoverMimeTypes = new String[]{
            "image/png", "image/jpeg"
    };

    public GameSave() {
        super("_GameSave");
    }

    public LCFile getCoverFile() {
        return this.getLCFile("cover");
    }

    public LCFile getGameFile() {
        return this.getLCFile("gameFile");
    }

    public String getName() {
        return this.getString("name");
    }

    public String getSummary() {
        return this.getString("summary");
    }

    @Override
    public Observable<GameSave> saveInBackground() {
        if (A.c(getName())) {
            return Observable
                    .error(new IllegalArgumentException("Missing Name parameter."));
        }

        if (A.c(getSummary())) {
            return Observable
                    .error(new IllegalArgumentException(
                            "Missing Summary parameter."));
        }

        // A summary of exactly 1000 characters passes; one of 1001 fails.
        if (getSummary().length() > 1000) {
            return Observable
                    .error(new IllegalArgumentException(
                            "Summary parameter exceeded limit."));
        }

        if (getGameFile() == null) {
            return Observable
                    .error(new IllegalArgumentException(
                            "Missing GameFile parameter."));
        }

        // A cover is optional; when one is set, it must match one of the two allowed entries, or
        // the save fails.
        if (getCoverFile() != null && !allowedCoverMimeTypes[0].equals(getCoverFile().f()) & !allowedCoverMimeTypes[1].equals(getCoverFile().f())) {
            return Observable
                    .error(new IllegalArgumentException(
                            "Cover File must be png or jpg."));
        }

        LCUser loginUser = LCUser.getCurrentUser();

        // Without a logged-in user nothing is written, and the error carries no message.
        if (loginUser == null) {
            return Observable
                    .error(new IllegalAccessException());
        }

        this.put("user", loginUser);

        // The same ACL instance goes on the record and on both files, so all of them share one set
        // of permissions tied to loginUser.
        LCACL acl = new LCACL();
        acl.a(loginUser, true);
        acl.b(loginUser, true);
        this.setACL(acl);

        this.getGameFile().setACL(acl);
        this.getGameFile().b("gamesaves");
        if (this.getCoverFile() != null) {
            this.getCoverFile().setACL(acl);
            this.getCoverFile().b("gamesaves");
        }

        // Reached only after every check has passed and the user, ACL and file settings are in
        // place; the result is cast back to Observable<GameSave>.
        return (Observable<GameSave>) super.saveInBackground();
    }
}

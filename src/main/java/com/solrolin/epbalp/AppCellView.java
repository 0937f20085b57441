/*
 * Draws one application entry as a horizontal row: an icon, the app id and code in bold, the
 * display name beneath them, a favorite star and a narrow status strip at the right edge. The
 * constructor builds the labels and then bolds the id and code. After that, setup fills every
 * label from an EpApp and a selection flag. It picks the text colors from the flag, the star from
 * the favorite flag, the strip color from whether the application pool holds the app code, and the
 * icon from the app type plus either the app code or the image key. The pack id and the charset
 * from the application home feed the Utility lookups of the display name and the favorite flag.
 */
package com.solrolin.epbalp;

import com.epb.framework.ApplicationHome;
import com.epb.framework.ApplicationPool;
import com.epb.persistence.utl.BusinessUtility;
import com.epb.pst.entity.EpApp;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class AppCellView extends JPanel {
    
    private static final Log LOG = LogFactory.getLog(AppCellView.class);
    /**
     * Marks a group entry. The check calls equals on this constant, so an entry whose type is null
     * is not treated as a group and takes the single-app icon branch.
     */
    private static final Character APP_TYPE_G = new Character('G');
    private static final Color FOREGROUND_SELECTED = Color.WHITE;
    private static final Color FOREGROUND_UNSELECTED = Color.BLACK;
    /**
     * The background is painted only while the panel is opaque, and setup makes the panel opaque
     * only when the row is selected.
     */
    private static final Color BACKGROUND_SELECTED = new Color(0, 162, 232);
    /**
     * Fills the status strip when the application pool holds this entry's app code.
     */
    private static final Color BACKGROUND_ACTIVE = new Color(255, 201, 14);
    /**
     * Keys compared against getImgUrl for non-group entries. A null key, or one that matches none
     * of these, gets ICON_APP.
     */
    private static final String IMG_URL_ENQUIRY = "enquiry";
    private static final String IMG_URL_DOCUMENT = "document";
    private static final String IMG_URL_MASTER = "master";
    private static final String IMG_URL_REPORT = "report";
    private static final String IMG_URL_PREPARE = "prepare";
    private static final String IMG_URL_SETTING = "setting";
    /**
     * Every icon is loaded from a classpath resource once, when the class loads, and all instances
     * share it.
     */
    private static final Icon ICON_ENQUIRY = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/enquiry32.png"));
    private static final Icon ICON_DOCUMENT = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/document32.png"));
    private static final Icon ICON_MASTER = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/master32.png"));
    private static final Icon ICON_REPORT = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/report32.png"));
    private static final Icon ICON_PREPARE = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/prepare32.png"));
    private static final Icon ICON_SETTING = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/setting32.png"));
    private static final Icon ICON_APP = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/app32.png"));
    private static final Icon ICON_FOLDER = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/folder32_3.png"));    
    private static final Icon ICON_FAVORITE = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/fav16.png"));    
    /**
     * The numbered icons pair with the APP_CODE constants of the same suffix and apply only to
     * group entries. A group code with no match gets ICON_FOLDER.
     */
    private static final Icon ICON_010 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/system32.png"));
    private static final Icon ICON_020 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/generalmaster32.png"));
    private static final Icon ICON_030 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/workflow32.png"));
    private static final Icon ICON_040 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/attachment32.png"));
    private static final Icon ICON_050 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/crm32.png"));
    private static final Icon ICON_060 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/sales32.png"));
    private static final Icon ICON_070 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/purchase32.png"));
    private static final Icon ICON_080 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/postsales32.png"));
    private static final Icon ICON_090 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/retail32.png"));
    private static final Icon ICON_095 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/planning32.png"));
    private static final Icon ICON_100 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/qc32.png"));
    private static final Icon ICON_110 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/pm32.png"));
    private static final Icon ICON_120 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/job32.png"));
    private static final Icon ICON_130 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/logistic32.png"));
    private static final Icon ICON_140 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/inventory32.png"));
    private static final Icon ICON_150 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/warehouse32.png"));
    private static final Icon ICON_160 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/office32.png"));
    private static final Icon ICON_170 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/3pl32.png"));
    private static final Icon ICON_180 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/manufacture32.png"));    
    private static final Icon ICON_190 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/asset32.png"));    
    private static final Icon ICON_200 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/finance32.png"));    
    private static final Icon ICON_210 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/multiorg32.png"));    
    private static final Icon ICON_500 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/sms32.png"));    
    private static final Icon ICON_600 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/exchange32.png"));
    private static final Icon ICON_700 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/edi32.png"));
    private static final Icon ICON_800 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/bi32.png"));    
    /**
     * Loads the same image file as ICON_REPORT, so group code "900" and single entries with key
     * "report" show the same picture.
     */
    private static final Icon ICON_900 = new ImageIcon(AppCellView.class.getResource("/com/solrolin/epbalp/resource/report32.png"));    
    /**
     * Codes are matched with String.equals, so the comparison is exact and keeps leading zeros:
     * "010" matches, but "10" or "010 " fall through to the folder icon.
     */
    private static final String APP_CODE_010 = "010";
    private static final String APP_CODE_020 = "020";
    private static final String APP_CODE_030 = "030";
    private static final String APP_CODE_040 = "040";
    private static final String APP_CODE_050 = "050";
    private static final String APP_CODE_060 = "060";
    private static final String APP_CODE_070 = "070";
    private static final String APP_CODE_080 = "080";
    private static final String APP_CODE_090 = "090";
    private static final String APP_CODE_095 = "095";
    private static final String APP_CODE_100 = "100";
    private static final String APP_CODE_110 = "110";
    private static final String APP_CODE_120 = "120";
    private static final String APP_CODE_130 = "130";
    private static final String APP_CODE_140 = "140";
    private static final String APP_CODE_150 = "150";
    private static final String APP_CODE_160 = "160";
    private static final String APP_CODE_170 = "170";
    private static final String APP_CODE_180 = "180";
    private static final String APP_CODE_190 = "190";
    private static final String APP_CODE_200 = "200";
    private static final String APP_CODE_210 = "210";
    private static final String APP_CODE_500 = "500";
    private static final String APP_CODE_600 = "600";
    private static final String APP_CODE_700 = "700";
    private static final String APP_CODE_800 = "800";
    private static final String APP_CODE_900 = "900";
    /**
     * Favorite flag value that shows the star. Any other value, including null, leaves the star
     * off.
     */
    private static final Character CHARACTER_Y = new Character('Y');

    /**
     * Supplies the charset for the name lookup and is the source of the pack id.
     */
    private final ApplicationHome clientApplicationHome;
    /**
     * Resolved once in the constructor and passed to every Utility lookup, so a change of pack
     * after construction is not reflected here.
     */
    private final String packId;

    /**
     * Creates new form AppCellView
     */
    AppCellView(ApplicationHome clientApplicationHome) {
        this.clientApplicationHome = clientApplicationHome;
        // Resolved before the labels exist, because it depends only on the application home.
        this.packId = BusinessUtility.getPackId(this.clientApplicationHome);
        initComponents();
        // Must run after initComponents. The labels it restyles are created there and are null
        // before that call.
        postInit();
    }

    public void cleanup() {
    }

    /**
     * Every call overwrites each label's text, color and icon, plus the panel and strip opacity,
     * so nothing from a previous call survives when one instance is reused for different entries.
     */
    public void setup(final EpApp epApp, final boolean isSelected) {
        this.appIdLabel.setText(epApp.getAppId());
        this.appCodeLabel.setText(epApp.getAppCode());
        // The shown name comes from Utility using the pack id and charset, not directly from the
        // entity.
        this.appNameLabel.setText(Utility.getInstance().getAppName(this.packId, this.clientApplicationHome.getCharset(), epApp));
        // Compares the label texts after both are set. When the id and code are the same (for
        // example both "010"), the code label is blanked so the value is not shown twice.
        if (this.appIdLabel.getText().equals(this.appCodeLabel.getText())) {
            this.appCodeLabel.setText(null);
        }
        this.appIdLabel.setForeground(isSelected ? FOREGROUND_SELECTED : FOREGROUND_UNSELECTED);
        this.appCodeLabel.setForeground(isSelected ? FOREGROUND_SELECTED : FOREGROUND_UNSELECTED);
        this.appNameLabel.setForeground(isSelected ? FOREGROUND_SELECTED : FOREGROUND_UNSELECTED);
        // The background is always set to the selected color, but opacity decides whether it is
        // painted. An unselected row is transparent and shows whatever lies behind it.
        this.setOpaque(isSelected);
        this.setBackground(BACKGROUND_SELECTED);
        // The favorite flag is looked up per pack. The star icon is cleared explicitly when the
        // flag is not 'Y', so a reused instance loses a previous entry's star.
        final Character favFlg = Utility.getInstance().getFavFlg(this.packId, epApp);
        this.favoriteLabel.setIcon(CHARACTER_Y.equals(favFlg) ? ICON_FAVORITE : null);
        // Keyed by app code. The strip is 5 pixels wide in the layout, so turning opacity on shows
        // a thin colored bar and turning it off hides it, leaving its earlier background unseen.
        if (ApplicationPool.getInstance().containsApplication(epApp.getAppCode())) {
            this.statusLabel.setOpaque(true);
            this.statusLabel.setBackground(BACKGROUND_ACTIVE);
        } else {
            this.statusLabel.setOpaque(false);
        }
        // Group entries choose their icon by app code. All other entries choose it by the image
        // key, so a group's image key and a single app's code are never consulted.
        if (APP_TYPE_G.equals(epApp.getAppType())) {
            //group - folder
            String appCode = epApp.getAppCode();
            // For example, a group entry with app code "060" walks the chain until the
            // APP_CODE_060 test and receives ICON_060. A code of "999" passes every test and ends
            // at ICON_FOLDER.
            if (APP_CODE_010.equals(appCode)) {
                iconLabel.setIcon(ICON_010);
            } else if (APP_CODE_020.equals(appCode)) {
                iconLabel.setIcon(ICON_020);
            } else if (APP_CODE_030.equals(appCode)) {
                iconLabel.setIcon(ICON_030);
            } else if (APP_CODE_040.equals(appCode)) {
                iconLabel.setIcon(ICON_040);
            } else if (APP_CODE_050.equals(appCode)) {
                iconLabel.setIcon(ICON_050);
            } else if (APP_CODE_060.equals(appCode)) {
                iconLabel.setIcon(ICON_060);
            } else if (APP_CODE_070.equals(appCode)) {
                iconLabel.setIcon(ICON_070);
            } else if (APP_CODE_080.equals(appCode)) {
                iconLabel.setIcon(ICON_080);
            } else if (APP_CODE_090.equals(appCode)) {
                iconLabel.setIcon(ICON_090);
            } else if (APP_CODE_095.equals(appCode)) {
                iconLabel.setIcon(ICON_095);
            } else if (APP_CODE_100.equals(appCode)) {
                iconLabel.setIcon(ICON_100);
            } else if (APP_CODE_110.equals(appCode)) {
                iconLabel.setIcon(ICON_110);
            } else if (APP_CODE_120.equals(appCode)) {
                iconLabel.setIcon(ICON_120);
            } else if (APP_CODE_130.equals(appCode)) {
                iconLabel.setIcon(ICON_130);
            } else if (APP_CODE_140.equals(appCode)) {
                iconLabel.setIcon(ICON_140);
            } else if (APP_CODE_150.equals(appCode)) {
                iconLabel.setIcon(ICON_150);
            } else if (APP_CODE_160.equals(appCode)) {
                iconLabel.setIcon(ICON_160);
            } else if (APP_CODE_170.equals(appCode)) {
                iconLabel.setIcon(ICON_170);
            } else if (APP_CODE_180.equals(appCode)) {
                iconLabel.setIcon(ICON_180);
            } else if (APP_CODE_190.equals(appCode)) {
                iconLabel.setIcon(ICON_190);
            } else if (APP_CODE_200.equals(appCode)) {
                iconLabel.setIcon(ICON_200);
            } else if (APP_CODE_210.equals(appCode)) {
                iconLabel.setIcon(ICON_210);
            } else if (APP_CODE_500.equals(appCode)) {
                iconLabel.setIcon(ICON_500);
            } else if (APP_CODE_600.equals(appCode)) {
                iconLabel.setIcon(ICON_600);
            } else if (APP_CODE_700.equals(appCode)) {
                iconLabel.setIcon(ICON_700);
            } else if (APP_CODE_800.equals(appCode)) {
                iconLabel.setIcon(ICON_800);
            } else if (APP_CODE_900.equals(appCode)) {
                iconLabel.setIcon(ICON_900);
            } else {
                // Fallback for a group code not listed above.
                iconLabel.setIcon(ICON_FOLDER);
            }
        } else {
            //single - image
            String imgUrl = epApp.getImgUrl();
            // For example, a single app with image key "setting" receives ICON_SETTING. A key of
            // "Setting" fails the case-sensitive equals and falls to ICON_APP.
            if (IMG_URL_ENQUIRY.equals(imgUrl)) {
                this.iconLabel.setIcon(ICON_ENQUIRY);
            } else if (IMG_URL_DOCUMENT.equals(imgUrl)) {
                this.iconLabel.setIcon(ICON_DOCUMENT);
            } else if (IMG_URL_MASTER.equals(imgUrl)) {
                this.iconLabel.setIcon(ICON_MASTER);
            } else if (IMG_URL_REPORT.equals(imgUrl)) {
                this.iconLabel.setIcon(ICON_REPORT);
            } else if (IMG_URL_PREPARE.equals(imgUrl)) {
                this.iconLabel.setIcon(ICON_PREPARE);
            } else if (IMG_URL_SETTING.equals(imgUrl)) {
                this.iconLabel.setIcon(ICON_SETTING);
            } else {
                //default all
                this.iconLabel.setIcon(ICON_APP);
            }
        }
    }

    private void postInit() {
        // deriveFont keeps the label's current family and size and changes only the style to bold.
        this.appIdLabel.setFont(this.appIdLabel.getFont().deriveFont(Font.BOLD));
        this.appCodeLabel.setFont(this.appCodeLabel.getFont().deriveFont(Font.BOLD));
    }

    /**
     * This method is called from within the constructor to initialize the
     * form. WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        iconLabel = new javax.swing.JLabel();
        appIdLabel = new javax.swing.JLabel();
        appCodeLabel = new javax.swing.JLabel();
        appNameLabel = new javax.swing.JLabel();
        favoriteLabel = new javax.swing.JLabel();
        statusLabel = new javax.swing.JLabel();

        // Starts transparent, matching the unselected state that setup also produces.
        setOpaque(false);

        // The initial icon and the texts below are placeholders. Setup replaces every one of them.
        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/solrolin/epbalp/resource/app32.png"))); // NOI18N

        appIdLabel.setText("[APP ID]");

        appCodeLabel.setText("[APP CODE]");

        appNameLabel.setText("[APP NAME]");

        favoriteLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/solrolin/epbalp/resource/fav16.png"))); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the icon sits first, then a column holding the id and code on one row
        // above the name, then the star, then the 5-pixel status strip. The code label and the
        // name label may stretch to take up the leftover width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(iconLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(appIdLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(appCodeLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(appNameLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(favoriteLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(statusLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 5, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        // Vertically, the icon, the star and the status strip stretch to the full row height. The
        // text block sits between fixed 6-pixel gaps, with the id and code centered on a shared
        // line.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(iconLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addGap(6, 6, 6)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(appIdLabel)
                    .addComponent(appCodeLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(appNameLabel)
                .addGap(6, 6, 6))
            .addComponent(statusLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(favoriteLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel appCodeLabel;
    private javax.swing.JLabel appIdLabel;
    private javax.swing.JLabel appNameLabel;
    private javax.swing.JLabel favoriteLabel;
    /**
     * Holds the icon that setup selects from the app type and either the code or the image key.
     */
    private javax.swing.JLabel iconLabel;
    /**
     * Has no text or icon. Only its background shows, and only while setup has made it opaque.
     */
    private javax.swing.JLabel statusLabel;
    // End of variables declaration//GEN-END:variables
}

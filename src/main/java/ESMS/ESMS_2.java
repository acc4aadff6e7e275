package ESMS;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.netbeans.microedition.lcdui.SplashScreen;

public class ESMS_2 extends MIDlet implements CommandListener, MessageListener {
    private boolean midletPaused = false;
    private List listMenu;
    private List listInbox;
    private Form formNewSMS;
    private TextField txtPesan;
    private TextField txtKe;
    private TextField txtPassEn;
    private Form formPesanEnkripsi;
    private TextField txtPesanEnc;
    private TextField txtKeEnc;
    private TextField txtPassEnc;
    private Alert alert;
    private Form formPesanInbox;
    private TextField txtInboxDari;
    private TextField txtInboxPesan;
    private Form formInputPassword;
    private TextField txtPassDec;
    private SplashScreen splashScreen;
    private Form formAbout;
    private Form formDetail;
    private Command cmdPilih;
    private Command cmdOk;
    private Command cmdBatal;
    private Command cmdKirim;
    private Command cmdHapus;
    private Command cmdBuka;
    private Command cmdBack;
    private Command cmdDetail;
    private Command cmdBalas;
    private Command cmdExit;
    private Image imageIcon;
    private Image imageJava;
    private Image imageSplash;
    private Image imageInbox;
    private Image imageAbout;
    private Image imageNetBeans;
    private Image imageSMS;
    private Image imageCr8New;
    private Image imageSMSNew;
    private Image imageExit;
    
    //UNTUK RECORDSTORE:
    RecordStore recordstore=null;
    MessageConnection messconn=null;
    
    //INSTANCE VARIABEL LAIN:
    private SendSMS send;
    private ESMSRecord record;
    private AES128 aes;
    private String inboxaddr, inboxdate, inboxmsg, currdisp; // variabel tampung pesan inbox
    public String port = "55281";
    private RecordEnumeration recordEnumeration;

    /**
     * The ESMS_2 constructor.
     */
    public ESMS_2() {
        // listening untuk port (tanpa host)
        SMSServer();
    }

    /**
     * Initilizes the application.
     * It is called only once when the MIDlet is started. The method is called before the <code>startMIDlet</code> method.
     */
    private void initialize() {
        send = new SendSMS(this);
        record = new ESMSRecord(this);
        aes = new AES128(this);
    }

    /**
     * Performs an action assigned to the Mobile Device - MIDlet begins; this method is called immediately after the 
     * Mobile Device - MIDlet thread is started.
     */
    public void startMIDlet() {
        switchDisplayable(null, getSplashScreen());
    }

    /**
     * Performs an action assigned to the Mobile Device - MIDlet resumes; this method is called immediately after the 
     * Mobile Device - MIDlet is started and the start method returns, or when the Mobile Device - MIDlet resumes from 
     * a paused state.
     */
    public void resumeMIDlet() {
        switchDisplayable(null, getListMenu());
    }

    /**
     * Switches a current displayable in a display. The <code>display</code> instance is taken from 
     * <code>getDisplay</code> method. This method is used by all actions in the design for switching displayable.
     * @param alert  the Alert which is temporarily set to the display; if <code>null</code>, 
     * then <code>nextDisplayable</code> is set immediately
     * @param nextDisplayable the Displayable to be set
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
        Display display = getDisplay();
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }
    }

    /**
     * Called by a system to indicated that a command has been invoked on a particular displayable.
     * @param command the Command that ws invoked
     * @param displayable the Displayable where the command was invoked
     */
    public void commandAction(Command command, Displayable displayable) {
        if (displayable == formAbout) {
            if (command == cmdBack) {
                switchDisplayable(null, getListMenu());
            }
        } else if (displayable == formDetail) {
            if (command == cmdBack) {
                if (currdisp == "listInbox") {
                    switchDisplayable(null, getListInbox());
                    listInbox.deleteAll();
                    record.addListInbox();
                } else if (currdisp == "formPesanInbox") {
                    switchDisplayable(null, getFormPesanInbox());
                }
            }
        } else if (displayable == formInputPassword) {
            if (command == cmdBatal) {
                switchDisplayable(null, getListInbox());
            } else if (command == cmdOk) {
                cekPassword();
                dekripsi(inboxmsg, password);
            }
        } else if (displayable == formNewSMS) {
            if (command == cmdBatal) {
                switchDisplayable(null, getListMenu());
                txtKe.setString("");
                txtPassEn.setString("");
                txtPesan.setString("");

            } else if (command == cmdOk) {
                //enkripsi text message
                cekPassword();
                enkripsi(txtPesan.getString(), password);
                switchDisplayable(null, getFormPesanEnkripsi());
            }
        } else if (displayable == formPesanEnkripsi) {
            if (command == cmdBatal) {
                switchDisplayable(null, getFormNewSMS());
            } else if (command == cmdKirim) {
                //KIRIM
                send.setSendAttribute(txtKeEnc.getString(), cipher);
                switchDisplayable(null, getListMenu());
                new Thread(send).start();
                txtKe.setString("");
                txtKeEnc.setString("");
                txtPassEn.setString("");
                txtPassEnc.setString("");
                txtPesan.setString("");
                txtPesanEnc.setString("");
            }
        } else if (displayable == formPesanInbox) {
            if (command == cmdBack) {
                switchDisplayable(null, getListInbox());
                listInbox.deleteAll();
                record.addListInbox();
            } else if (command == cmdBalas) {
                getFormNewSMS();
                //ambil nomer pengirim dari msg
                record.OpenRecord();
                try {
                    String msg = new String(record.recordstore.getRecord(record.messageIdArray[listInbox.getSelectedIndex() + 1]));
                    inboxaddr = msg.substring(msg.indexOf("+"), msg.indexOf(";"));
                } catch (Exception e) {
                }
                //passing nomer kepada TextField
                txtKe.setString(inboxaddr);
                switchDisplayable(null, getFormNewSMS());
            } else if (command == cmdDetail) {
                //tampilkan detail pesan
                record.DetailMessage(record.msgId);
                switchDisplayable(null, getFormDetail());
            } else if (command == cmdHapus) {
                //hapus dari recordstore
                record.DeleteRecord(record.messageIdArray[listInbox.getSelectedIndex() + 1]);
                switchDisplayable(getAlert(), getListInbox());
                listInbox.deleteAll();
                record.addListInbox();
            }
        } else if (displayable == listInbox) {
            if (command == List.SELECT_COMMAND) {
                listInboxAction();
                //buka record satus=Unread
                record.msgId = record.messageIdArray[listInbox.getSelectedIndex() + 1];
                msgId = record.messageIdArray[listInbox.getSelectedIndex() + 1];
                record.OpenRecord();
                try {
                    String msg = new String(record.recordstore.getRecord(record.msgId));
                    inboxaddr = msg.substring(msg.indexOf("+"), msg.indexOf(";"));
                    inboxmsg = msg.substring(msg.indexOf(";", msg.indexOf(";") + 1) + 1, msg.length());

                    //ubah status ke read
                    String newmsg = "0" + msg.substring(1, msg.length());
                    byte[] modmsg = newmsg.getBytes();
                    record.recordstore.setRecord(record.msgId, modmsg, 0, modmsg.length);
                    Alert a = new Alert(new String(record.recordstore.getRecord(record.msgId)));
                    a.setTimeout(Alert.FOREVER);
                } catch (Exception e) {
                    setAlert("Kesalahan", "Pesan gagal dibuka\n", null, AlertType.ERROR);
                    switchDisplayable(getAlert(), getListInbox());
                    return;
                }
                switchDisplayable(null, getFormInputPassword());
            } else if (command == cmdBack) {
                switchDisplayable(null, getListMenu());
            } else if (command == cmdBalas) {
                getFormNewSMS();
                //ambil nomer pengirim dari msg
                record.OpenRecord();
                try {
                    String msg = new String(record.recordstore.getRecord(record.messageIdArray[listInbox.getSelectedIndex() + 1]));
                    inboxaddr = msg.substring(msg.indexOf("+"), msg.indexOf(";"));
                } catch (Exception e) {
                }
                //passing nomer kepada TextField
                txtKe.setString(inboxaddr);
                switchDisplayable(null, getFormNewSMS());
            } else if (command == cmdBuka) {
                //buka record satus=Unread
                record.msgId = record.messageIdArray[listInbox.getSelectedIndex() + 1];
                msgId = record.messageIdArray[listInbox.getSelectedIndex() + 1];
                record.OpenRecord();
                try {
                    String msg = new String(record.recordstore.getRecord(record.msgId));
                    inboxaddr = msg.substring(msg.indexOf("+"), msg.indexOf(";"));
                    inboxmsg = msg.substring(msg.indexOf(";", msg.indexOf(";") + 1) + 1, msg.length());
                    //ubah status ke read
                    String newmsg = "0" + msg.substring(1, msg.length());
                    byte[] modmsg = newmsg.getBytes();
                    record.recordstore.setRecord(record.msgId, modmsg, 0, modmsg.length);
                } catch (Exception e) {
                    setAlert("Kesalahan", "Pesan gagal dibuka\n", null, AlertType.ERROR);
                    switchDisplayable(getAlert(), getListInbox());
                    return;
                }
                switchDisplayable(null, getFormInputPassword());
            } else if (command == cmdDetail) {
                //tampilkan detail pesan
                record.DetailMessage(record.messageIdArray[listInbox.getSelectedIndex() + 1]);
                switchDisplayable(null, getFormDetail());
            } else if (command == cmdHapus) {
                //hapus dari recordstore
                record.DeleteRecord(record.messageIdArray[listInbox.getSelectedIndex() + 1]);
                switchDisplayable(getAlert(), getListInbox());
                listInbox.deleteAll();
                record.addListInbox();
            }
        } else if (displayable == listMenu) {
            if (command == List.SELECT_COMMAND) {
                listMenuAction();
            } else if (command == cmdExit) {
                exitMIDlet();
            } else if (command == cmdPilih) {
                listMenuAction();
            }
        } else if (displayable == splashScreen) {
            if (command == SplashScreen.DISMISS_COMMAND) {
                switchDisplayable(null, getListMenu());
            }
        }
    }

    /**
     * Returns an initialized instance of listMenu component.
     * @return the initialized component instance
     */
    public List getListMenu() {
        if (listMenu == null) {
            listMenu = new List("E-SMS", List.IMPLICIT);
            listMenu.append("Buat Pesan Baru", getImageCr8New());
            listMenu.append("Kotak Masuk", getImageInbox());
            listMenu.append("Tentang Aplikasi", getImageAbout());
            listMenu.append("Keluar", getImageExit());
            listMenu.addCommand(getCmdPilih());
            listMenu.addCommand(getCmdExit());
            listMenu.setCommandListener(this);
            listMenu.setSelectedFlags(new boolean[]{false, false, false, false});
        }
        return listMenu;
    }

    /**
     * Performs an action assigned to the selected list element in the listMenu component.
     */
    public void listMenuAction() {
        String selectedString = getListMenu().getString(getListMenu().getSelectedIndex());
        if (selectedString != null) {
            if (selectedString.equals("Buat Pesan Baru")) {
                switchDisplayable(null, getFormNewSMS());
            } else if (selectedString.equals("Kotak Masuk")) {
                switchDisplayable(null, getListInbox());
                listInbox.deleteAll();
                record.OpenRecord();
                record.addListInbox();
            } else if (selectedString.equals("Tentang Aplikasi")) {
                switchDisplayable(null, getFormAbout());
            } else if (selectedString.equals("Keluar")) {
                exitMIDlet();
            }
        }
    }

    /**
     * Returns an initialized instance of cmdPilih component.
     * @return the initialized component instance
     */
    public Command getCmdPilih() {
        if (cmdPilih == null) {
            cmdPilih = new Command("Pilih", Command.OK, 1);
        }
        return cmdPilih;
    }

    /**
     * Returns an initialized instance of listInbox component.
     * @return the initialized component instance
     */
    public List getListInbox() {
        if (listInbox == null) {
            listInbox = new List("Kotak Masuk", List.IMPLICIT);
            listInbox.addCommand(getCmdBuka());
            listInbox.addCommand(getCmdBalas());
            listInbox.addCommand(getCmdHapus());
            listInbox.addCommand(getCmdDetail());
            listInbox.addCommand(getCmdBack());
            listInbox.setCommandListener(this);
            listInbox.setFitPolicy(List.TEXT_WRAP_DEFAULT);
        }
        return listInbox;
    }

    /**
     * Performs an action assigned to the selected list element in the listInbox component.
     */
    public void listInboxAction() {
        String selectedString = getListInbox().getString(getListInbox().getSelectedIndex());
    }

    /**
     * Returns an initialized instance of formNewSMS component.
     * @return the initialized component instance
     */
    public Form getFormNewSMS() {
        if (formNewSMS == null) {
            formNewSMS = new Form("Pesan Baru", new Item[]{getTxtKe(), getTxtPassEn(), getTxtPesan()});
            formNewSMS.addCommand(getCmdOk());
            formNewSMS.addCommand(getCmdBatal());
            formNewSMS.setCommandListener(this);
        }
        return formNewSMS;
    }

    /**
     * Returns an initialized instance of txtKe component.
     * @return the initialized component instance
     */
    public TextField getTxtKe() {
        if (txtKe == null) {
            txtKe = new TextField("Ke ", null, 20, TextField.NUMERIC | TextField.PHONENUMBER);
        }
        return txtKe;
    }

    /**
     * Returns an initialized instance of txtPassEn component.
     * @return the initialized component instance
     */
    public TextField getTxtPassEn() {
        if (txtPassEn == null) {
            txtPassEn = new TextField("Kunci Ekripsi", null, 16, TextField.PASSWORD);
        }
        return txtPassEn;
    }

    /**
     * Returns an initialized instance of txtPesan component.
     * @return the initialized component instance
     */
    public TextField getTxtPesan() {
        if (txtPesan == null) {
            txtPesan = new TextField("Pesan", null, 160, TextField.ANY);
        }
        return txtPesan;
    }

    /**
     * Returns an initialized instance of cmdOk component.
     * @return the initialized component instance
     */
    public Command getCmdOk() {
        if (cmdOk == null) {
            cmdOk = new Command("Ok", Command.OK, 0);
        }
        return cmdOk;
    }

    /**
     * Returns an initialized instance of cmdBatal component.
     * @return the initialized component instance
     */
    public Command getCmdBatal() {
        if (cmdBatal == null) {
            cmdBatal = new Command("Batal", Command.CANCEL, 0);
        }
        return cmdBatal;
    }

    /**
     * Returns an initialized instance of formPesanEnkripsi component.
     * @return the initialized component instance
     */
    public Form getFormPesanEnkripsi() {
        if (formPesanEnkripsi == null) {
            formPesanEnkripsi = new Form("Pesan Baru", new Item[]{getTxtKeEnc(), getTxtPassEnc(), getTxtPesanEnc()});
            formPesanEnkripsi.addCommand(getCmdKirim());
            formPesanEnkripsi.addCommand(getCmdBatal());
            formPesanEnkripsi.setCommandListener(this);
        }
        return formPesanEnkripsi;
    }

    /**
     * Returns an initialized instance of txtKeEnc component.
     * @return the initialized component instance
     */
    public TextField getTxtKeEnc() {
        if (txtKeEnc == null) {
            txtKeEnc = new TextField("No Tujuan", null, 20, TextField.ANY);
        }
        return txtKeEnc;
    }

    /**
     * Returns an initialized instance of txtPassEnc component.
     * @return the initialized component instance
     */
    public TextField getTxtPassEnc() {
        if (txtPassEnc == null) {
            txtPassEnc = new TextField("Kunci Enkripsi", null, 16, TextField.UNEDITABLE);
        }
        return txtPassEnc;
    }

    /**
     * Returns an initialized instance of txtPesanEnc component.
     * @return the initialized component instance
     */
    public TextField getTxtPesanEnc() {
        if (txtPesanEnc == null) {
            txtPesanEnc = new TextField("Pesan Terenkripsi", null, 600, TextField.ANY | TextField.UNEDITABLE);
        }
        return txtPesanEnc;
    }

    /**
     * Returns an initialized instance of cmdKirim component.
     * @return the initialized component instance
     */
    public Command getCmdKirim() {
        if (cmdKirim == null) {
            cmdKirim = new Command("Kirim", Command.OK, 0);
        }
        return cmdKirim;
    }

    /**
     * Returns an initialized instance of cmdBuka component.
     * @return the initialized component instance
     */
    public Command getCmdBuka() {
        if (cmdBuka == null) {
            cmdBuka = new Command("Buka", Command.OK, 0);
        }
        return cmdBuka;
    }

    /**
     * Returns an initialized instance of cmdHapus component.
     * @return the initialized component instance
     */
    public Command getCmdHapus() {
        if (cmdHapus == null) {
            cmdHapus = new Command("Hapus", Command.ITEM, 0);
        }
        return cmdHapus;
    }

    /**
     * Returns an initialized instance of cmdDetail component.
     * @return the initialized component instance
     */
    public Command getCmdDetail() {
        if (cmdDetail == null) {
            cmdDetail = new Command("Detail Pesan", Command.ITEM, 0);
        }
        return cmdDetail;
    }

    /**
     * Returns an initialized instance of cmdBack component.
     * @return the initialized component instance
     */
    public Command getCmdBack() {
        if (cmdBack == null) {
            cmdBack = new Command("Kembali", Command.BACK, 0);
        }
        return cmdBack;
    }

    /**
     * Returns an initialized instance of alert component.
     * @return the initialized component instance
     */
    public Alert getAlert() {
        if (alert == null) {
            alert = new Alert("alert", null, null, AlertType.INFO);
            alert.setTimeout(700);
        }
        return alert;
    }

    /**
     * Returns an initialized instance of formPesanInbox component.
     * @return the initialized component instance
     */
    public Form getFormPesanInbox() {
        if (formPesanInbox == null) {
            formPesanInbox = new Form("Isi Pesan", new Item[]{getTxtInboxDari(), getTxtInboxPesan()});
            formPesanInbox.addCommand(getCmdBack());
            formPesanInbox.addCommand(getCmdBalas());
            formPesanInbox.addCommand(getCmdHapus());
            formPesanInbox.addCommand(getCmdDetail());
            formPesanInbox.setCommandListener(this);
        }
        return formPesanInbox;
    }

    /**
     * Returns an initialized instance of txtInboxDari component.
     * @return the initialized component instance
     */
    public TextField getTxtInboxDari() {
        if (txtInboxDari == null) {
            txtInboxDari = new TextField("Dari", null, 20, TextField.ANY | TextField.UNEDITABLE);
        }
        return txtInboxDari;
    }

    /**
     * Returns an initialized instance of txtInboxPesan component.
     * @return the initialized component instance
     */
    public TextField getTxtInboxPesan() {
        if (txtInboxPesan == null) {
            txtInboxPesan = new TextField("Pesan", null, 600, TextField.ANY | TextField.UNEDITABLE);
        }
        return txtInboxPesan;
    }

    /**
     * Returns an initialized instance of formInputPassword component.
     * @return the initialized component instance
     */
    public Form getFormInputPassword() {
        if (formInputPassword == null) {
            formInputPassword = new Form("Buka Pesan", new Item[]{getTxtPassDec()});
            formInputPassword.addCommand(getCmdOk());
            formInputPassword.addCommand(getCmdBatal());
            formInputPassword.setCommandListener(this);
        }
        return formInputPassword;
    }

    /**
     * Returns an initialized instance of txtPassDec component.
     * @return the initialized component instance
     */
    public TextField getTxtPassDec() {
        if (txtPassDec == null) {
            txtPassDec = new TextField("Kunci Dekripsi", null, 16, TextField.PASSWORD);
        }
        return txtPassDec;
    }

    /**
     * Returns an initialized instance of cmdBalas component.
     * @return the initialized component instance
     */
    public Command getCmdBalas() {
        if (cmdBalas == null) {
            cmdBalas = new Command("Balas", Command.ITEM, 0);
        }
        return cmdBalas;
    }

    /**
     * Returns an initialized instance of formAbout component.
     * @return the initialized component instance
     */
    public Form getFormAbout() {
        if (formAbout == null) {
            formAbout = new Form("Tentang Aplikasi", new Item[]{
                    });
            formAbout.addCommand(getCmdBack());
            formAbout.setCommandListener(this);
            formAbout.append(getImageIcon());
            formAbout.append("E-SMS v1.0" + "\n\n" + "Copyright (c) 2008\n"
                    + "Andi Wijaya (000000000)\n" + "UPN 'Veteran' Yogyakarta\n\n"
                    + "E-SMS (Enkripsi-SMS) menggunakan JSR 120 : WMA (Wireless Messaging API) 1.1\n"
                    + "Metode enkripsi yang digunakan adalah AES (Rijndael) 128 bit.\n"
                    + "Program ini dibuat dengan menggunakan Java dan NetBeans\n");
            formAbout.append(getImageJava());
        }
        return formAbout;
    }

    /**
     * Returns an initialized instance of splashScreen component.
     * @return the initialized component instance
     */
    public SplashScreen getSplashScreen() {
        if (splashScreen == null) {
            splashScreen = new SplashScreen(getDisplay());
            splashScreen.setTitle("Enkripsi-SMS");
            splashScreen.setCommandListener(this);
            splashScreen.setFullScreenMode(true);
            splashScreen.setImage(getImageSplash());
            splashScreen.setTimeout(3333);
        }
        return splashScreen;
    }

    /**
     * Returns an initialized instance of imageSplash component.
     * @return the initialized component instance
     */
    public Image getImageSplash() {
        if (imageSplash == null) {
            try {
                imageSplash = Image.createImage("/splash176x170.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return imageSplash;
    }

    /**
     * Returns an initialized instance of imageJava component.
     * @return the initialized component instance
     */
    public Image getImageJava() {
        if (imageJava == null) {
            try {
                imageJava = Image.createImage("/logo_j2me.jpg");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return imageJava;
    }

    /**
     * Returns an initialized instance of imageIcon component.
     * @return the initialized component instance
     */
    public Image getImageIcon() {
        if (imageIcon == null) {
            try {
                imageIcon = Image.createImage("/ESMSicon.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return imageIcon;
    }

    /**
     * Returns an initialized instance of imageNetBeans component.
     * @return the initialized component instance
     */
    public Image getImageNetBeans() {
        if (imageNetBeans == null) {
            try {
                imageNetBeans = Image.createImage("/logo_NetBeans.jpg");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return imageNetBeans;
    }

    /**
     * Returns an initialized instance of imageAbout component.
     * @return the initialized component instance
     */
    public Image getImageAbout() {
        if (imageAbout == null) {
            try {
                imageAbout = Image.createImage("/about.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return imageAbout;
    }

    /**
     * Returns an initialized instance of imageInbox component.
     * @return the initialized component instance
     */
    public Image getImageInbox() {
        if (imageInbox == null) {
            try {
                imageInbox = Image.createImage("/inbox.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return imageInbox;
    }

    /**
     * Returns an initialized instance of imageCr8New component.
     * @return the initialized component instance
     */
    public Image getImageCr8New() {
        if (imageCr8New == null) {
            try {
                imageCr8New = Image.createImage("/smsCr8.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return imageCr8New;
    }

    /**
     * Returns an initialized instance of imageSMS component.
     * @return the initialized component instance
     */
    public Image getImageSMS() {
        if (imageSMS == null) {
            try {
                imageSMS = Image.createImage("/smsRead.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return imageSMS;
    }

    /**
     * Returns an initialized instance of imageExit component.
     * @return the initialized component instance
     */
    public Image getImageExit() {
        if (imageExit == null) {
            try {
                imageExit = Image.createImage("/exit.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return imageExit;
    }

    /**
     * Returns an initialized instance of imageSMSNew component.
     * @return the initialized component instance
     */
    public Image getImageSMSNew() {
        if (imageSMSNew == null) {
            try {
                imageSMSNew = Image.createImage("/smsUnread.png");
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return imageSMSNew;
    }

    /**
     * Returns an initialized instance of formDetail component.
     * @return the initialized component instance
     */
    public Form getFormDetail() {
        if (formDetail == null) {
            formDetail = new Form("Detail Pesan", new Item[]{
                    });
            formDetail.addCommand(getCmdBack());
            formDetail.setCommandListener(this);
        }
        return formDetail;
    }

    /**
     * Returns an initialized instance of cmdExit component.
     * @return the initialized component instance
     */
    public Command getCmdExit() {
        if (cmdExit == null) {
            cmdExit = new Command("Keluar", Command.EXIT, 0);
        }
        return cmdExit;
    }

    /**
     * Returns a display instance.
     * @return the display instance.
     */
    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    /**
     * Exits MIDlet.
     */
    public void exitMIDlet() {
        switchDisplayable(null, null);
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Called when MIDlet is started.
     * Checks whether the MIDlet have been already started and initialize/starts or resumes the MIDlet.
     */
    public void startApp() {
        if (midletPaused) {
            resumeMIDlet();
        } else {
            initialize();
            startMIDlet();
        }
        midletPaused = false;
    }

    /**
     * Called when MIDlet is paused.
     */
    public void pauseApp() {
        midletPaused = true;
    }

    /**
     * Called to signal the MIDlet to terminate.
     * @param unconditional if true, then the MIDlet has to be unconditionally terminated and all resources has to be 
     *                      released.
     */
    public void destroyApp(boolean unconditional) {
    }

    //UNTUK INAPPEND LIST INBOX
    public void listInboxAppend(String list, Image img) {
        listInbox.append(list, img);
    }

    //UNTUK MEMBUAT ALERT BARU
    public void setAlert(String title, String msg, Image img, AlertType type) {
        alert = new Alert(title, msg, img, type);
        alert.setTimeout(600);
    }

    //SET ALERT TIMEOUT
    public void alertSetTimeout(int time) {
        alert.setTimeout(time);
    }

    //REMOVE CMD LIST INBOX
    public void removeCmdListInbox() {
        listInbox.removeCommand(cmdBalas);
        listInbox.removeCommand(cmdBuka);
        listInbox.removeCommand(cmdHapus);
        listInbox.removeCommand(cmdDetail);
    }

    //ADD CMD LIST INBOX
    public void addCmdListInbox() {
        listInbox.addCommand(cmdBalas);
        listInbox.addCommand(cmdBuka);
        listInbox.addCommand(cmdHapus);
        listInbox.addCommand(cmdDetail);
    }

    //UNTUK MENGISI APPEND FORM DETAIL
    public void formDetailAppend(String sender, String date) {
        getFormDetail();
        formDetail.deleteAll();
        formDetail.append("Pengirim : \n" + sender + "\n\nWaktu Pesan : \n" + date);
        if (Display.getDisplay(this).getCurrent() == listInbox) {
            currdisp = "listInbox";
        } else if (Display.getDisplay(this).getCurrent() == formPesanInbox) {
            currdisp = "formPesanInbox";
        }
    }

    //GETARKAN PONSEL
    public void vibratePhone() {
        Display.getDisplay(this).vibrate(800);
    }

    private int[] messageIdArray;
    private int numberOfMessages;
    private int msgId;
    private String password;

    /*
     * Dipanggil saat ada pesan masuk di port yang didengarkan
     */
    public synchronized void notifyIncomingMessage(MessageConnection conn) {
        synchronized (this) {
            notify();
        }
        // Receives on the event thread, between the user's commands, which read the same list and store.
        getDisplay().callSerially(new Runnable() {
            public void run() {
                receiveMessage();
            }
        });
    }

    //buka koneksi SMS di port dan pasang listener
    public void SMSServer() {
        try {
            messconn = (MessageConnection) Connector.open("sms://:" + port);
            messconn.setMessageListener(this);
        } catch (Exception ex) {
        }
    }

    /*
     * Terima pesan masuk dan simpan ke recordstore
     */
    public void receiveMessage() {
        try {
            Message msg = messconn.receive();

            if (msg instanceof TextMessage) {
                TextMessage txtmsg = (TextMessage) msg;
                
                // memotong alamat pengirim
                int start = 6;
                int jum = msg.getAddress().length();
                int end = msg.getAddress().indexOf(":", msg.getAddress().indexOf("+"));
                String raddr;
                if (end != -1){ raddr = msg.getAddress().substring(start, end); }
                else{ raddr = msg.getAddress().substring(start, jum); }
                
           /*
            * use of java.util.Calendar
            */
                Calendar c = Calendar.getInstance();
                c.setTime(msg.getTimestamp());
                c.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                String hari = "";
                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    hari = "Minggu";
                } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                    hari = "Senin";
                } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                    hari = "Selasa";
                } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                    hari = "Rabu";
                } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                    hari = "Kamis";
                } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                    hari = "Jumat";
                } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                    hari = "Sabtu";
                }
                String msginfo = hari + ", " + c.get(Calendar.DATE) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);

                record.OpenRecord();
                record.AddRecord("1" + raddr + ";" + msginfo + ";" + txtmsg.getPayloadText());
                record.CloseRecord();
                if (Display.getDisplay(this).getCurrent() == listInbox) {
                    listInbox.deleteAll();
                    record.addListInbox();
                }
            }

        } catch (Exception e) {
            alert = new Alert("Kesalahan", "Pesan tidak tersimpan di kotak masuk \n", null, AlertType.WARNING);
            alert.setTimeout(Alert.FOREVER);
            switchDisplayable(alert, getDisplay().getCurrent());
            e.printStackTrace();
        }
        vibratePhone();
    }

    public void cekPassword() {
        //PASSWORD
        if (Display.getDisplay(this).getCurrent() == formNewSMS) {
            password = txtPassEn.getString();
        } else if (Display.getDisplay(this).getCurrent() == formInputPassword) {
            password = txtPassDec.getString();
        }
        //PANJANG PASSWORD
        while (password.length() < 16) {
            password = password.concat(" ");
        }
    }

    /*
     * Enkripsi text message
     */
    public void enkripsi(String msg, String pass) { //dari tombol OK di txtPesan
        // proses pesan
        getTxtKeEnc();
        getTxtPassEnc();
        getTxtPesanEnc();

        try {
            cipher = aes.encrypt(msg, pass);

            this.txtKeEnc.setString(txtKe.getString());
            this.txtPassEnc.setString(pass);
            this.txtPesanEnc.setString(cipher);
        } catch (Exception e) {
            alert = new Alert("Kesalahan", "Enkripsi pesan gagal", null, AlertType.ERROR);
            switchDisplayable(alert, formNewSMS);
            e.printStackTrace();
        }
    }
    private String cipher;

    /*
     * Dekripsi text message
     */
    public void dekripsi(String msg, String pass) { //dari tombol OK di pesan inbox
        // proses pesan
        getFormPesanInbox();

        try {
            plain = aes.decrypt(msg, pass);
            this.txtInboxPesan.setString(plain);
            this.txtInboxDari.setString(inboxaddr);
            password = null;
            switchDisplayable(null, formPesanInbox);
            txtPassDec.setString("");
        } catch (Exception e) {
            alert = new Alert("Kesalahan", "Dekripsi pesan gagal, password salah atau pesan tidak valid\n", null, AlertType.ERROR);
            switchDisplayable(alert, listInbox);
            e.printStackTrace();
        }
    }
    private String plain;
}

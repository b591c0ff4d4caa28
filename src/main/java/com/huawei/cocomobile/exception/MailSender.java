/*
 * The constructor builds one JavaMail Session from the host, port, authentication, SSL and timeout
 * settings. Each sendMail call then builds a MIME message, opens a new transport on that session,
 * logs in with the stored account, sends and closes. Errors are logged and turned into a false
 * result instead of being thrown.
 */
package com.huawei.cocomobile.exception;

import com.huawei.cocomobile.utils.LogUtils;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * 发送反馈/日志邮件: logs in to the mail server (host or host:port) with the sender's account and
 * sends a text mail, with one file attached or not. The subject's %s is filled with the sender.
 * The transport is the given protocol ("smtp" when empty), over SSL unless disableSsl is set.
 */
public class MailSender {

    private static final String TAG = "MailSender";

    private final String user;

    private final String password;

    private final String protocol;

    private final Session session;

    public MailSender(String user, String password, String protocol, String host, boolean disableSsl) {
        this.user = user;
        this.password = password;
        // A null or blank protocol becomes "smtp", and other values are trimmed, because the name
        // is both the transport to open and the prefix of every property key.
        this.protocol = (protocol == null || protocol.trim().length() == 0) ? "smtp" : protocol.trim();

        String mailHost = host;
        String mailPort = null;
        // The split is at the last colon, and only when it is past index 0. So "server:465" gives
        // host "server" and port "465", while ":465" keeps the whole text as the host.
        if (host != null && host.lastIndexOf(':') > 0) {
            mailHost = host.substring(0, host.lastIndexOf(':'));
            mailPort = host.substring(host.lastIndexOf(':') + 1);
        }
        Properties props = new Properties();
        String prefix = "mail." + this.protocol + ".";
        props.put("mail.transport.protocol", this.protocol);
        // With no port key, JavaMail uses the protocol's default port.
        props.put(prefix + "host", mailHost == null ? "" : mailHost);
        if (mailPort != null) {
            props.put(prefix + "port", mailPort);
        }
        props.put(prefix + "auth", "true");
        props.put(prefix + "ssl.enable", String.valueOf(!disableSsl));
        // Connect and read timeouts are 30000 ms, so a silent server fails the send after 30 s
        // instead of blocking.
        props.put(prefix + "connectiontimeout", "30000");
        props.put(prefix + "timeout", "30000");
        // The authenticator returns the same account that sendMail passes to connect.
        session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(MailSender.this.user, MailSender.this.password);
            }
        });
    }

    public boolean sendMail(String subject, String body, String from, String to) {
        return sendMail(subject, body, null, from, to);
    }

    /**
     * @param attachmentPath a file to attach, or null
     * @return true when the mail was handed to the server
     */
    public boolean sendMail(String subject, String body, String attachmentPath, String from, String to) {
        try {
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(from));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            // The sender fills the %s. A subject with no %s is unchanged, because String.format
            // ignores extra arguments.
            message.setSubject(String.format(subject, from), "UTF-8");
            message.setSentDate(new Date());

            MimeBodyPart text = new MimeBodyPart();
            text.setText(body, "UTF-8");
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(text);
            // A missing path, or a path that is not a regular file, silently sends the text alone.
            if (attachmentPath != null && new File(attachmentPath).isFile()) {
                MimeBodyPart attachment = new MimeBodyPart();
                FileDataSource source = new FileDataSource(attachmentPath);
                attachment.setDataHandler(new DataHandler(source));
                // The file name is encoded as UTF-8 so that non-ASCII names survive in the header;
                // an unsupported charset is caught below.
                attachment.setFileName(MimeUtility.encodeText(source.getName(), "UTF-8", null));
                multipart.addBodyPart(attachment);
            }
            message.setContent(multipart);
            message.saveChanges();

            // A new transport is opened for each mail. The finally block closes it whether the
            // send succeeds or fails.
            Transport transport = session.getTransport(protocol);
            try {
                transport.connect(user, password);
                transport.sendMessage(message, message.getAllRecipients());
            } finally {
                transport.close();
            }
            // True only means the server accepted the message for the recipients; delivery is not
            // checked.
            return true;
        } catch (MessagingException e) {
            LogUtils.e(TAG, "send mail failed: " + e.getMessage(), e);
            return false;
        } catch (java.io.UnsupportedEncodingException e) {
            LogUtils.e(TAG, "send mail failed: " + e.getMessage(), e);
            return false;
        }
    }
}

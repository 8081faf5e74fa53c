/*
 * Verifies a CMS-signed token against a PEM certificate and returns the signed content as UTF-8
 * text. decodeToken decodes the token into CMSSignedData, builds an RSA verifier from the
 * certificate, checks the signers and only then extracts the content. Every failure, whether empty
 * input, a missing PEM block, a bad signature or an exception, ends as a logged null, so callers
 * see a string or null and never an exception.
 */
package com.huawei.fusionstage.middleware.dtm.sercurity.aksk.utils;

import com.huawei.fusionstage.middleware.dtm.common.logger.DTMLoggerFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.invoke.MethodHandles;
import java.nio.charset.Charset;
import java.util.Collection;

import org.apache.commons.codec.binary.Base64;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.DefaultCMSSignatureAlgorithmNameGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.bc.BcRSASignerInfoVerifierBuilder;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.bc.BcDigestCalculatorProvider;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemReader;
import org.slf4j.Logger;

public class PkiParse {
    private static final Logger logger = DTMLoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Both arguments must be non-empty. The verifier is built after the token is parsed, so a
     * malformed token fails before the certificate is read.
     */
    public static String decodeToken(String token, String signingCert) {
        if (StringUtils.isEmpty(token)) {
            logger.error("token is empty.");
            return null;
        }
        if (StringUtils.isEmpty(signingCert)) {
            logger.error("signingCert is empty.");
            return null;
        }
        try {
            CMSSignedData lSignedData = getSignedDataFromRawToken(token);
            SignerInformationVerifier lVerifier = createTokenVerifier(signingCert);
            if (lVerifier == null) {
                return null;
            }
            boolean isValidToken = isValidTokenSignature(lSignedData, lVerifier);
            if (isValidToken) {
                return getTokenContentAsString(lSignedData);
            } else {
                logger.error("token is invalid.token size:{}, signingCert size:{}", token.length(),
                        signingCert.length());
            }
         } catch (CMSException e) {
            logger.error("token is invalid.", e);
        } catch (OperatorCreationException e) {
            logger.error("token is invalid.", e);
        } catch (IOException e) {
            logger.error("token is invalid.", e);
        } catch (Exception e) {
            logger.error("token is invalid.", e.getMessage());
        }
        return null;
    }
    /**
     * Only the first PEM block is read and any later blocks are ignored. The bytes come from the
     * platform default charset. A missing block yields null, while read errors are logged and
     * rethrown for decodeToken to catch.
     */
    private static SignerInformationVerifier createTokenVerifier(String aInSigningCertificate)
            throws IOException, OperatorCreationException {
        PemObject lPemObj = null;
        try {
            try (Reader lCertBufferedReader =
                new BufferedReader(new InputStreamReader(new ByteArrayInputStream(aInSigningCertificate.getBytes())))) {
                try (PemReader pemReader = new PemReader(lCertBufferedReader)) {
                    lPemObj = pemReader.readPemObject();
                    if (lPemObj == null) {
                        logger.error("PEM object is null.");
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("get pemObject exception.");
            throw e;
        }

        // The builder checks RSA signatures with the public key of the certificate;
        // X509CertificateHolder throws IOException if the PEM content is not a DER certificate.
        BcRSASignerInfoVerifierBuilder signerInfoBuilder = new BcRSASignerInfoVerifierBuilder(
                new DefaultCMSSignatureAlgorithmNameGenerator(),
                new DefaultSignatureAlgorithmIdentifierFinder(), new DefaultDigestAlgorithmIdentifierFinder(),
                new BcDigestCalculatorProvider());
        return signerInfoBuilder
                .build(new X509CertificateHolder(lPemObj.getContent()));
    }

    /**
     * Replacing each '-' with '/' restores the standard Base64 alphabet before decoding: "ab-c"
     * becomes "ab/c".
     */
    private static CMSSignedData getSignedDataFromRawToken(String lRawKeystoneToken) throws CMSException {
        String lRealTokenData = lRawKeystoneToken.replace("-", "/");
        byte[] lData = Base64.decodeBase64(lRealTokenData.getBytes());
        return new CMSSignedData(lData);
    }

    /**
     * Returns null when the encapsulated content is not a byte array, which decodeToken passes on
     * as its result.
     */
    private static String getTokenContentAsString(CMSSignedData aInSignedData) {
        Object lObj = aInSignedData.getSignedContent().getContent();
        if (lObj instanceof byte[]) {
            return new String((byte[]) lObj, Charset.forName("UTF-8"));
        }
        return null;
    }

    /**
     * Returns true as soon as any one signer verifies. Entries that are not SignerInformation are
     * skipped, an empty signer set gives false, and CMSException from verify propagates.
     */
    private static boolean isValidTokenSignature(CMSSignedData aInSignedData,
            SignerInformationVerifier aInVerifier) throws CMSException {
        SignerInformationStore lSignerInfo = aInSignedData.getSignerInfos();
        Collection lSigners = lSignerInfo.getSigners();
        for (Object lObj : lSigners) {
            if (lObj instanceof SignerInformation) {
                SignerInformation lSigner = (SignerInformation) lObj;
                boolean lIsValid = lSigner.verify(aInVerifier);
                if (lIsValid) {
                    return true;
                }
            }
        }
        return false;
    }
}

-- Receipt redemptions recorded by WorkflowBarcodeExecutable: one row an account, at the KTS printer that scanned it.
CREATE TABLE ACCOUNTREDEMPTION (
    ID BIGINT AUTO_INCREMENT PRIMARY KEY,
    ACCOUNT BIGINT NOT NULL UNIQUE,
    PRINTER_LABEL VARCHAR(200),
    REDEEMED TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

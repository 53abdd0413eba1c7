-- Schema of the error log that ErrorLogWriter writes through ConnectionsClass
CREATE DATABASE IF NOT EXISTS errorlog;
USE errorlog;

CREATE TABLE IF NOT EXISTS com_error (
  error_id INT AUTO_INCREMENT PRIMARY KEY,
  exception TEXT,
  stack_trace MEDIUMTEXT
);

CREATE TABLE IF NOT EXISTS com_error_detail (
  error_id INT NOT NULL,
  dates DATETIME,
  system_name VARCHAR(255),
  FOREIGN KEY (error_id) REFERENCES com_error (error_id)
);

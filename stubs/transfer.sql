-- Stand-in customer data for the client database (PostgreSQL database "transfer", role "transfer"):
-- the table the generated service Usuario reads (select ... from usuario where wsversao > :chaveFinal).
-- Load: PGPASSWORD=transfer psql -h localhost -U transfer -d transfer -f stubs/transfer.sql
drop table if exists usuario;
create table usuario (
  idusuario integer primary key,
  nome varchar(100),
  login varchar(50),
  telefone varchar(20),
  telefonemovel varchar(20),
  email varchar(100),
  idnativo integer,
  wsversao integer
);
insert into usuario values (1, 'Ana Ribeiro', 'ana', '1133334444', '11999990001', ' ana@exemplo.com ', 1, 1);
insert into usuario values (2, 'Bruno Lima', 'bruno', '1133335555', '11999990002', 'bruno@exemplo.com', 1, 2);
insert into usuario values (3, 'Carla Nunes', 'carla', null, '11999990003', 'carla@exemplo.com', 0, 3);
